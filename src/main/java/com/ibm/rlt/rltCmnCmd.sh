#!${PREFERRED_SHELL}
# Runs the RLT command (alias or alias.profile) named by the name this script is called by,
# e.g. a link <bin folder>/<alias> to it; the values follow.
exec "${RLT_CMD_PATH}" "$(basename "$0")" "$@"
