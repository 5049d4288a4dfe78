-- Removes the objects of DB2LongRunningSQLMonitor.create_objects.ddl.sql
DROP FUNCTION ${SCHEMA_NAME}.LRQ_APPLICATIONS;
DROP PROCEDURE ${SCHEMA_NAME}.LRQ_INFO;
