-- Sessions of the captured workload, loaded into the session table (same column order)
SELECT APPL_ID,
       MAX(SESSION_AUTH_ID),
       MIN(TIME_CREATED),
       MAX(TIME_COMPLETED),
       INTEGER(COUNT(1)),
       CAST(NULL AS VARCHAR(3000)),
       CAST(NULL AS INTEGER),
       CAST(NULL AS INTEGER)
  FROM ${WL_ARCH} ${WHERE_EXPR}
 GROUP BY APPL_ID
