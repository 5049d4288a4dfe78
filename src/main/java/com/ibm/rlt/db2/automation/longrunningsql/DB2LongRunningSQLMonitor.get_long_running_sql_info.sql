-- The executing activities of one application (parameter: application handle)
select a.application_handle,
       c.application_id as appl_id,
       a.uow_id,
       a.activity_id,
       c.client_wrkstnname,
       c.session_auth_id,
       a.activity_type,
       a.local_start_time,
       a.stmt_text
  from table(mon_get_activity(cast(? as bigint), -2)) a
  left outer join table(mon_get_connection(null, -2)) c
    on c.application_handle = a.application_handle
   and c.member = a.member
 where a.activity_state = 'EXECUTING'
 order by a.local_start_time
