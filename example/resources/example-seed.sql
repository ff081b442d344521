insert into om_map (id, name, enabled, createAt) values ('world', 'World', true, current_timestamp);
