-- Captured sessions with activities created between two times (parameters 1 and 2) and their replay:
-- activity count, total ACT_EXEC_TIME and failed activities in both, for sessions of at least N
-- activities (parameter 3), the M (parameter 4) whose replay took the most time over the capture first
SELECT * FROM (
  SELECT M.APPL_ID, M.REPLAY_APPL_ID,
         S.CNT AS SRC_COUNT, T.CNT AS TGT_COUNT,
         S.EXEC_TIME AS SRC_EXEC_TIME, T.EXEC_TIME AS TGT_EXEC_TIME,
         S.ERR AS SRC_ERR_COUNT, T.ERR AS TGT_ERR_COUNT,
         ROW_NUMBER() OVER (ORDER BY T.EXEC_TIME - S.EXEC_TIME DESC) AS RN
    FROM ${WL_SESSION_MAP_TABLE} M,
         (SELECT APPL_ID, COUNT(1) AS CNT, SUM(ACT_EXEC_TIME) AS EXEC_TIME,
                 SUM(CASE WHEN SQLCODE < 0 THEN 1 ELSE 0 END) AS ERR
            FROM ${WL_SRC_ARCH_TABLE}
           WHERE TIME_CREATED BETWEEN ? AND ?
           GROUP BY APPL_ID) S,
         (SELECT APPL_ID, COUNT(1) AS CNT, SUM(ACT_EXEC_TIME) AS EXEC_TIME,
                 SUM(CASE WHEN SQLCODE < 0 THEN 1 ELSE 0 END) AS ERR
            FROM ${WL_TGT_ARCH_TABLE}
           GROUP BY APPL_ID) T
   WHERE S.APPL_ID = M.APPL_ID
     AND T.APPL_ID = M.REPLAY_APPL_ID
     AND S.CNT >= ?
) X
 WHERE RN <= ?
 ORDER BY RN
