-- Restricted mode: the function that installMonitorObjects created in ${SCHEMA_NAME} (parameter: minutes)
select application_handle
  from table(${SCHEMA_NAME}.LRQ_APPLICATIONS(cast(? as integer))) t
