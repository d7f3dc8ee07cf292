INSERT INTO files (file_name, type, parent, uri) VALUES ('Amanecer.mp3', 'file', '', 'content://com.floatingbutton.valdano.flavorfloatingbutton.shareassets/Amanecer.mp3');
INSERT INTO files (file_name, type, parent, uri) VALUES ('Campana.mp3', 'file', '', 'content://com.floatingbutton.valdano.flavorfloatingbutton.shareassets/Campana.mp3');
INSERT INTO files (file_name, type, parent, uri) VALUES ('Marimba.mp3', 'file', '', 'content://com.floatingbutton.valdano.flavorfloatingbutton.shareassets/Marimba.mp3');
