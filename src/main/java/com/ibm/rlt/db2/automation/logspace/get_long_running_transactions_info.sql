-- Units of work open longer than the given seconds (parameter) (DB2 MON_GET_UNIT_OF_WORK): monitor time, member, uow id,
-- application handle, seconds since the unit of work started, log space it used, client application
-- name and client user id
select current timestamp as mon_time,
       integer(u.member) as member,
       u.uow_id,
       u.application_handle,
       integer(timestampdiff(2, char(current timestamp - u.uow_start_time))) as uow_elapsed_sec,
       u.uow_log_space_used,
       u.client_applname,
       u.client_userid
  from table(mon_get_unit_of_work(null, -2)) u
 where u.uow_start_time is not null
   and timestampdiff(2, char(current timestamp - u.uow_start_time)) >= cast(? as integer)
 order by uow_elapsed_sec desc
