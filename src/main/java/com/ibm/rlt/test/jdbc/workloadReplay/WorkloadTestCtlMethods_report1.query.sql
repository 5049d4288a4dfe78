-- Captured statements (by text hash) created between two times (parameters 1 and 2) and their replay:
-- executions and average ACT_EXEC_TIME in both, for statements captured at least N times (parameter 3),
-- the M (parameter 4) whose replay took the most time over the capture first
SELECT * FROM (
  SELECT S.STMT_TEXT AS STMT_KEY,
         S.CNT AS SRC_COUNT, T.CNT AS TGT_COUNT,
         S.AVG_TIME AS SRC_AVG_EXEC_TIME, T.AVG_TIME AS TGT_AVG_EXEC_TIME,
         ROW_NUMBER() OVER (ORDER BY T.AVG_TIME * T.CNT - S.AVG_TIME * S.CNT DESC) AS RN
    FROM (SELECT A.STMT_TEXT, COUNT(1) AS CNT, AVG(A.ACT_EXEC_TIME) AS AVG_TIME
            FROM ${WL_SRC_ARCH_TABLE} A, ${WL_SESSION_MAP_TABLE} M
           WHERE M.APPL_ID = A.APPL_ID AND A.TIME_CREATED BETWEEN ? AND ?
           GROUP BY A.STMT_TEXT) S,
         (SELECT A.STMT_TEXT, COUNT(1) AS CNT, AVG(A.ACT_EXEC_TIME) AS AVG_TIME
            FROM ${WL_TGT_ARCH_TABLE} A, ${WL_SESSION_MAP_TABLE} M
           WHERE M.REPLAY_APPL_ID = A.APPL_ID
           GROUP BY A.STMT_TEXT) T
   WHERE T.STMT_TEXT = S.STMT_TEXT
     AND S.CNT >= ?
) X
 WHERE RN <= ?
 ORDER BY RN
