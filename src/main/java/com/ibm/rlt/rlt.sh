#!${PREFERRED_SHELL}
# RLT start script of this install, written by rlt_setup from ${GENERATOR_NAME} at ${GENEREATED_TIMESTAMP}.
# Extra JVM options go in JAVA_OPTS.
RLT_INSTANCE_ID="${RLT_INSTANCE_ID}"
${EXTERNAL_JARS}
RLT_LIB_PATH="$(dirname "${RLT_CMD_PATH}")/WEB-INF/lib"
exec "${JAVA}" ${JAVA_OPTS} $JAVA_OPTS -DRLT_PROCESS=YES -Drlt.cmd.path="${RLT_CMD_PATH}" -Drlt.home="${RLT_HOME}" \
  -Drlt.instance_id="$RLT_INSTANCE_ID" -cp "$RLT_LIB_PATH${CLASS_PATH}" \
  ${MAIN_CLASS} "$@"
