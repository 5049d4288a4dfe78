-- Transaction log use per member (DB2 MON_GET_TRANSACTION_LOG): monitor time, member, log used percent,
-- handle of the application holding the oldest transaction, seconds since that transaction started,
-- current, first and last active log file. parameter: member (-1 current, -2 all, unset = current member)
select current timestamp as mon_time,
       integer(l.member) as member,
       case when l.total_log_available < 0 then double(0)
            else double(l.total_log_used) * 100 / double(nullif(l.total_log_used + l.total_log_available, 0))
       end as log_used_prc,
       l.applid_holding_oldest_xact as appl_handle,
       integer(coalesce(timestampdiff(2, char(current timestamp - u.uow_start_time)), 0)) as oldest_xact_sec,
       l.current_active_log,
       l.first_active_log,
       l.last_active_log
  from table(mon_get_transaction_log(cast(? as integer))) l
  left outer join table(mon_get_unit_of_work(null, -2)) u
    on u.application_handle = l.applid_holding_oldest_xact
   and u.member = l.member
 order by l.member
