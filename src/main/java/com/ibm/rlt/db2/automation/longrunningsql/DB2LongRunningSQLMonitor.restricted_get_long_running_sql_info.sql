call ${SCHEMA_NAME}.LRQ_INFO(?, ?)
