-- Captured activities that one replay process runs: parameters are the replay process id and the first
-- and last creation time. Each comes with the thread and SET SCHEMA statement of its session, sorted
-- by creation time
SELECT W.APPL_ID, W.UOW_ID, W.ACTIVITY_ID, W.SESSION_AUTH_ID, W.TIME_CREATED, W.TIME_COMPLETED,
       W.CODEPAGE_ID, W.SQLCODE, W.SQLSTATE, W.STMT_TYPE, W.STMT_ISOLATION, W.STMT_TXT_DATA_TYPE,
       W.STMT_TEXT, S.RPL_THREAD_ID, S.DEFAULT_SCHEMA
  FROM ${WL_ARCH_TABLE} W, ${WL_SESSION_TABLE} S
 WHERE S.APPL_ID = W.APPL_ID
   AND S.RPL_PROCESS_ID = ?
   AND W.TIME_CREATED >= ?
   AND W.TIME_CREATED <= ?
   AND W.STMT_TXT_DATA_TYPE = 'H'
 ORDER BY W.TIME_CREATED, W.APPL_ID, W.UOW_ID, W.ACTIVITY_ID
