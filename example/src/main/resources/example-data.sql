-- The languages the example offers; run after the schema, once per database.
INSERT INTO i18n_languages (language, country, description, priority)
	SELECT 'en', NULL, 'English', 1 WHERE NOT EXISTS (SELECT 1 FROM i18n_languages WHERE language = 'en');
INSERT INTO i18n_languages (language, country, description, priority)
	SELECT 'de', NULL, 'Deutsch', 2 WHERE NOT EXISTS (SELECT 1 FROM i18n_languages WHERE language = 'de');
