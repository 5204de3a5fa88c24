-- Stand-in database of the native library WebAppDBAccess (see WebAppDBAccess.c): its schema and
-- the data a first start needs. Every value is made up. Load it into a new file:
--   sqlite3 "$WEBAPP_DB" < stubs/WebAppDBAccess/WebAppDBAccess.sql

-- Settings, read and written through LantanaDB.GetSetting*/SetSetting*. The device's values stand
-- here too: a section a bean (its keys are the bean's property names), MAINTENANCE/STATUS (0 none,
-- 1 restore pending, 2 backup pending), the print circulation count, the publish ID counter and
-- the status dumps.
CREATE TABLE setting (section TEXT NOT NULL, key TEXT NOT NULL, value, PRIMARY KEY (section, key));

-- authority: 0x01 administrator; expired: 1 when the password has expired
CREATE TABLE user (id INTEGER PRIMARY KEY, name TEXT NOT NULL UNIQUE, password TEXT NOT NULL,
	authority INTEGER NOT NULL DEFAULT 0, expired INTEGER NOT NULL DEFAULT 0);

-- data: the job file, a JSON object keyed by JobInfoBean's property names; status: DBJobStatus;
-- receiving: 1 from SetJob until CommitJob; queue: the place in the queue where it was moved to
CREATE TABLE job (id INTEGER PRIMARY KEY AUTOINCREMENT, publisher_id INTEGER NOT NULL,
	data TEXT NOT NULL, status INTEGER NOT NULL DEFAULT 0, receiving INTEGER NOT NULL DEFAULT 1,
	queue INTEGER, updated TEXT, spool_size INTEGER, file_list TEXT);
CREATE TABLE job_file (job_id INTEGER NOT NULL, type TEXT NOT NULL, path TEXT NOT NULL);
CREATE TRIGGER job_deleted AFTER DELETE ON job BEGIN DELETE FROM job_file WHERE job_id = old.id; END;

-- kind: the JOB_LIST_TYPE_* a job is listed under (1 process, 2 finish, 3 receiving);
-- info: JobInfoBean's properties, Status in WebappJobInfo's numbering
CREATE VIEW job_view AS SELECT id, data, coalesce(queue, id) AS queue,
	CASE WHEN status = 7 THEN 2 WHEN receiving THEN 3 ELSE 1 END AS kind,
	json_set(data, '$.ServerJobID', id, '$.PublisherID', publisher_id,
		'$.Publisher', coalesce((SELECT name FROM user WHERE user.id = publisher_id), ''),
		'$.UpdateTime', updated,
		'$.Status', CASE status WHEN 4 THEN 0 WHEN 5 THEN 1 WHEN 12 THEN 2 WHEN 9 THEN 3 WHEN 8 THEN 4
			WHEN 11 THEN 5 WHEN 10 THEN 6 WHEN 7 THEN 8 ELSE 0 END) AS info
FROM job;

INSERT INTO user VALUES (1, 'admin', 'admin', 1, 0), (2, 'user', 'user', 0, 0), (3, 'expired', 'expired', 0, 1);

INSERT INTO setting VALUES
	('VERSION', 'SERIAL', 'SN0001234'),
	('VERSION', 'AUTO_LOADER', '1.00'),
	('VERSION', 'PRINTER', '1.10'),
	('VERSION', 'DRIVE1', 'DRIVE-A,1.02'),
	('VERSION', 'DRIVE2', 'DRIVE-B,1.03'),
	('VERSION', 'SERVER', '2.00'),
	('VERSION', 'WEBAPP', '2.01'),
	('VERSION', 'SECURITY', '1.00'),
	('DRIVE', 'DRIVE_USED', 3),
	('DRIVE', 'DRIVE1_SUPPORT_CONFIRM', '0'),
	('DRIVE', 'DRIVE1_SUPPORT_WRITE_SPEED', '4,8,16'),
	('DRIVE', 'DRIVE2_SUPPORT_WRITE_SPEED', '4,8'),
	('DRIVE', 'RETRY_COUNT_WRITE_ERROR', 2),
	('PRINTER', 'NAME', 'PRINTER-A'),
	('PRINTER', 'PRINT_ERROR_DISK_MARK', 1),
	('PRINTER', 'CIRCULATION_COUNT', 1234),
	-- MODE: 0x08 security (login needed), 0x10 output control (login needed), 0x01 normal,
	-- 0x02 output, 0x04 batch
	('PUBLISH_MODE', 'MODE', 8),
	('PUBLISH_MODE', 'STACKER1', 1),
	('PUBLISH_MODE', 'STACKER2', 2),
	('PUBLISH_MODE', 'STACKER3', 1),
	('PUBLISH_MODE', 'JOB_SUSPEND', 0),
	('DEVICE', 'NAME', 'PUBLISHER01'),
	('MAINTENANCE', 'STATUS', 0),
	('PUBLISH_ID', 'COUNT', 0),
	('ALD', 'StackerRemoveStatus', 0),
	('ALD', 'StackerOverflowStatus', 0),
	('ALD', 'DevStatus', 1),
	('ALD', 'ErrorStatus', 0),
	('STACKER', 'Stacker1Status', 1),
	('STACKER', 'Stacker2Status', 1),
	('STACKER', 'Stacker3Status', 0),
	('STACKER', 'Stacker4Status', 0),
	('DRV', 'Drv1Status', 0),
	('DRV', 'Drv2Status', 0),
	('PRN', 'PrnStatus', 0),
	('INK', 'BlackStatus', 100),
	('INK', 'CyanStatus', 90),
	('INK', 'LightCyanStatus', 80),
	('INK', 'MagentaStatus', 70),
	('INK', 'LightMagentaStatus', 60),
	('INK', 'YellowStatus', 50),
	('DEV_FATAL', 'DevFatalStatus', 0),
	('NOTIFY', 'DevActiveStatus', 1),
	('NOTIFY', 'StackerEmptyStatus', 0),
	('NOTIFY', 'StackerFullStatus', 0),
	('NOTIFY', 'StackerOverflowStatus', 0),
	('NOTIFY', 'StackerExistStatus', 3),
	('NOTIFY', 'StackerRemoveStatus', 0),
	('NOTIFY', 'DevErrorStatus', 0),
	('NOTIFY', 'JobErrorStatus', 0),
	('MAINTENANCE_1', 'PrintCount', 120),
	('MAINTENANCE_1', 'Drv1TrayOpenCount', 65),
	('MAINTENANCE_1', 'Drv1WriteErrorCount', 1),
	('MAINTENANCE_1', 'Drv1CDWriteSeconds', 3600),
	('MAINTENANCE_1', 'Drv1DVDWriteSeconds', 7200),
	('MAINTENANCE_1', 'Drv2TrayOpenCount', 55),
	('MAINTENANCE_1', 'Drv2WriteErrorCount', 0),
	('MAINTENANCE_1', 'Drv2CDWriteSeconds', 1800),
	('MAINTENANCE_1', 'Drv2DVDWriteSeconds', 5400),
	('MAINTENANCE_1', 'CDR_PublishCount', 70),
	('MAINTENANCE_1', 'DVDMinusR_PublishCount', 30),
	('MAINTENANCE_1', 'DVDMinusRDL_PublishCount', 5),
	('MAINTENANCE_1', 'DVDPlusR_PublishCount', 10),
	('MAINTENANCE_1', 'DVDPlusRDL_PublishCount', 5),
	('DUMP', 'ASB', X'000102030405060708090A0B0C0D0E0F'),
	('DUMP', 'PRN_ST', X'4041424344454647');
