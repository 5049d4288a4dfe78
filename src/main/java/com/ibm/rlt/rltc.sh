#!${PREFERRED_SHELL}
# RLT REST client of this install: runs a command on the local RLT HTTP server, starting it with rlt when it is down.
exec "${JAVA}" $JAVA_OPTS -cp "${RLT_CLIENT_JAR}" ${RLT_CLIENT_MAIN_CLASS} _rltCmdPath_="${RLT_CMD_PATH}" "$@"
