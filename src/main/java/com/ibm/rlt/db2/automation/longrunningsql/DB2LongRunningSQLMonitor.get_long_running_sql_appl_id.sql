-- Handles of the applications with an activity executing for at least the given minutes (parameter)
select distinct a.application_handle
  from table(mon_get_activity(null, -2)) a
 where a.activity_state = 'EXECUTING'
   and timestampdiff(4, char(current timestamp - a.local_start_time)) >= cast(? as integer)
