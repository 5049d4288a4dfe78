#!${PREFERRED_SHELL}
# Points the RLT start links rlt, rlta (and rltc) in the folder given (default ${RLT_HOME}/bin) to this install.
BIN="$1"
[ -n "$BIN" ] || BIN="${RLT_HOME}/bin"
INSTALL="$(dirname "${RLT_CMD_PATH}")"
ln -sfn "$INSTALL/rlt.sh" "$BIN/rlt" && ln -sfn "$INSTALL/rlt.sh" "$BIN/rlta" || exit 1
[ ! -f "$INSTALL/rltc.sh" ] || ln -sfn "$INSTALL/rltc.sh" "$BIN/rltc"
