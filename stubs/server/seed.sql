-- Stand-in server replacing the app's back-end: sample data, dated from the day it is loaded.

INSERT INTO cliente VALUES
 (1, 'Hotel Aurora Cancún', 2, '-6', 'ffffff', 'f2f2f2', '1a3c5e', 1, 1, 0, 1, 'logos/aurora.png', 1,
  'fondos/fondo_1.jpeg', 'fondos/fondo_2.jpeg', 'fondos/fondo_3.jpeg', 'https://www.tripadvisor.com/', '127.0.0.1', 1),
 (2, 'Hotel Brisa Mérida', 1, '-6', 'fdf6e3', 'eeeeee', '5b2c06', 1, 1, 1, 0, 'logos/brisa.png', 2,
  'fondos/fondo_2.jpeg', NULL, NULL, 'https://www.tripadvisor.com/', '192.168.10.20', 1),
 (3, 'Hotel Cumbre Madrid', 3, '1', 'ffffff', 'dddddd', '2e4d2e', 0, 1, 0, 1, 'logos/cumbre.png', 1,
  'fondos/fondo_3.jpeg', NULL, 'fondos/fondo_1.jpeg', 'https://www.tripadvisor.com/', NULL, 1);

INSERT INTO cliente_app VALUES
 (0, '10000', 'stub-auth-key-0', 'stub-auth-secret-0', 'stub-account-key-0'),
 (1, '10001', 'stub-auth-key-1', 'stub-auth-secret-1', 'stub-account-key-1'),
 (2, '10002', 'stub-auth-key-2', 'stub-auth-secret-2', 'stub-account-key-2'),
 (3, '10003', 'stub-auth-key-3', 'stub-auth-secret-3', 'stub-account-key-3');

INSERT INTO cliente_huesped VALUES
 (1, 1, 'ANA123', 'Ana García', '101', CURDATE() - INTERVAL 2 DAY, CURDATE() + INTERVAL 5 DAY, 'ana123', 70001, 'VIP'),
 (2, 1, 'BOB2024', 'Bob Smith', '202', CURDATE() - INTERVAL 1 DAY, CURDATE() + INTERVAL 3 DAY, 'bob2024', 70002, NULL),
 (3, 1, 'OLD999', 'Olga Díaz', '303', CURDATE() - INTERVAL 6 DAY, CURDATE() - INTERVAL 1 DAY, 'old999', 70003, NULL),
 (4, 2, 'CARLA2', 'Carla Ruiz', '12', CURDATE() - INTERVAL 1 DAY, CURDATE() + INTERVAL 4 DAY, 'carla2', 70004, NULL),
 (5, 3, 'DAVE33', 'Dave Moore', '7', CURDATE(), CURDATE() + INTERVAL 2 DAY, 'dave33', 70005, NULL);

INSERT INTO cliente_empleado VALUES
 (1, 1, 'E12345', 'Eva Torres', 'e12345', 80001),
 (2, 1, 'E23456', 'Emilio Pérez', 'e23456', 80002),
 (3, 2, 'E34567', 'Elena Ríos', 'e34567', 80003);

INSERT INTO settings VALUES (2, 'fondos/fondo_1.jpeg');

INSERT INTO idiomas_app VALUES (1, 'Español'), (2, 'English');
INSERT INTO cliente_idiomas_app SELECT c.cliente_idr, i.idioma_app_idr FROM cliente c, idiomas_app i;

INSERT INTO titulos_app SELECT i.idioma_app_idr, s.seq, CONCAT(IF(i.idioma_app_idr = 1, 'Título ', 'Title '), s.seq)
 FROM idiomas_app i, seq_1_to_60 s;
REPLACE INTO titulos_app VALUES
 (1, 1, 'Prime Guest'), (1, 2, 'Entrar'), (1, 3, 'Ver hoteles'), (1, 4, 'Periódicos'), (1, 5, 'Bienvenido'),
 (1, 7, 'Menú'), (1, 8, 'Reservar'), (1, 9, 'Fecha'), (1, 10, 'Hora'), (1, 15, 'Periódicos'),
 (1, 17, 'El chat está abierto de %ini a %fin'), (1, 19, 'Mis reservaciones'),
 (1, 28, 'Tu ejemplar impreso ha sido solicitado'), (1, 29, 'No se pudo enviar la solicitud'),
 (1, 38, 'Confirmada'), (1, 39, 'Sin confirmar'), (1, 43, 'No tienes periódicos descargados'),
 (1, 45, 'Inicia sesión con tu código de huésped para usar este servicio'), (1, 47, 'Ir'), (1, 48, 'Notificaciones'),
 (1, 56, 'Ejemplar impreso'), (1, 57, 'Indícanos tu habitación y nombre'), (1, 58, 'Habitación'), (1, 59, 'Nombre'),
 (2, 1, 'Prime Guest'), (2, 2, 'Enter'), (2, 3, 'See hotels'), (2, 4, 'Newspapers'), (2, 5, 'Welcome'),
 (2, 7, 'Menu'), (2, 8, 'Reserve'), (2, 9, 'Date'), (2, 10, 'Time'), (2, 15, 'Newspapers'),
 (2, 17, 'Chat is open from %ini to %fin'), (2, 19, 'My reservations'),
 (2, 28, 'Your printed copy has been requested'), (2, 29, 'The request could not be sent'),
 (2, 38, 'Confirmed'), (2, 39, 'Unconfirmed'), (2, 43, 'You have no downloaded newspapers'),
 (2, 45, 'Sign in with your guest code to use this service'), (2, 47, 'Go'), (2, 48, 'Notifications'),
 (2, 56, 'Printed copy'), (2, 57, 'Tell us your room and name'), (2, 58, 'Room'), (2, 59, 'Name');
-- A language whose titles are still being written.
INSERT INTO titulos_app VALUES (3, 28, 'Your printed copy has been requested'), (3, 29, 'The request could not be sent');

INSERT INTO idiomas VALUES (1, 'Español', 'Spanish'), (2, 'English', 'English'), (3, 'English (Europe)', 'English-Europa');
INSERT INTO cliente_idiomas VALUES (1, 1), (1, 2), (1, 3), (2, 1), (2, 2), (3, 2);
INSERT INTO pdfs_portada VALUES (1, 'portadas/daily.jpeg'), (2, 'portadas/daily.jpeg'), (3, 'portadas/herald.jpeg');

INSERT INTO pdfs (cliente_idr, pdf_fecha, pdf_idioma, pdf_url, url_imagen, pdf_archivo)
 SELECT ci.cliente_idr, CURDATE() + INTERVAL d.seq DAY, i.idioma_pdf,
  CONCAT(DATE_FORMAT(CURDATE() + INTERVAL d.seq DAY, '%Y_%m_%d_'), ELT(ci.cliente_idr, 'daily', 'herald'), '_',
   ELT(i.idioma_idr, 'es', 'en', 'eu'), '.pdf'),
  CONCAT('portadas/', ELT(ci.cliente_idr, 'daily', 'herald'), '.jpeg'), 'periodico.pdf'
 FROM cliente_idiomas ci JOIN idiomas i ON i.idioma_idr = ci.idioma_idr, seq_0_to_1 d
 WHERE ci.cliente_idr IN (1, 2);

INSERT INTO cliente_tipo_servicio VALUES
 (11, 1, 1, 'Restaurantes y servicios', 4, 1, 1, NULL, NULL, NULL, 0, NULL, 1),
 (12, 1, 2, 'Restaurants & services', 4, 1, 1, NULL, NULL, NULL, 0, NULL, 1),
 (13, 1, 1, 'Tours y actividades', 4, 2, 2, NULL, NULL, NULL, 0, NULL, 1),
 (14, 1, 2, 'Tours & activities', 4, 2, 2, NULL, NULL, NULL, 0, NULL, 1),
 (15, 1, 1, 'Mapa del hotel', 1, 1, 3, 'docs/mapa.jpeg', NULL, NULL, 0, NULL, 1),
 (16, 1, 2, 'Hotel map', 1, 1, 3, 'docs/mapa.jpeg', NULL, NULL, 0, NULL, 1),
 (17, 1, 1, 'Folleto del hotel', 2, 1, 4, 'docs/folleto.pdf', NULL, NULL, 0, NULL, 1),
 (18, 1, 2, 'Hotel brochure', 2, 1, 4, 'docs/folleto.pdf', NULL, NULL, 0, NULL, 1),
 (19, 1, 1, 'Sitio web', 3, 1, 5, NULL, 'https://www.example.com/', NULL, 0, NULL, 1),
 (20, 1, 2, 'Website', 3, 1, 5, NULL, 'https://www.example.com/', NULL, 0, NULL, 1),
 (21, 1, 1, 'Descubre', 5, 1, 6, NULL, NULL, 'fondos/fondo_2.jpeg', 0, NULL, 1),
 (22, 1, 2, 'Discover', 5, 1, 6, NULL, NULL, 'fondos/fondo_2.jpeg', 0, NULL, 1),
 (23, 1, 0, 'VIP lounge', 4, 1, 0, NULL, NULL, NULL, 1, 'VIP', 1),
 (41, 2, 1, 'Servicios', 4, 1, 1, NULL, NULL, NULL, 0, NULL, 1),
 (42, 2, 2, 'Services', 4, 1, 1, NULL, NULL, NULL, 0, NULL, 1),
 (43, 2, 1, 'Sitio web', 3, 1, 2, NULL, 'https://www.example.com/', NULL, 0, NULL, 1),
 (44, 2, 2, 'Website', 3, 1, 2, NULL, 'https://www.example.com/', NULL, 0, NULL, 1),
 (51, 3, 1, 'Servicios', 4, 1, 1, NULL, NULL, NULL, 0, NULL, 1),
 (52, 3, 2, 'Services', 4, 1, 1, NULL, NULL, NULL, 0, NULL, 1),
 (53, 3, 1, 'Club ejecutivo', 4, 1, 2, NULL, NULL, NULL, 1, NULL, 1),
 (54, 3, 2, 'Executive club', 4, 1, 2, NULL, NULL, NULL, 1, NULL, 1),
 (55, 3, 1, 'Descubre Madrid', 5, 1, 3, NULL, NULL, 'fondos/fondo_3.jpeg', 0, NULL, 1),
 (56, 3, 2, 'Discover Madrid', 5, 1, 3, NULL, NULL, 'fondos/fondo_3.jpeg', 0, NULL, 1);

INSERT INTO cliente_huesped_tipo_servicio VALUES (5, 53), (5, 54);

INSERT INTO cliente_subtipo_servicio VALUES
 (31, 21, 1, 'Club de niños', 4, 1, 1, NULL, NULL, 1),
 (32, 22, 2, 'Kids club', 4, 1, 1, NULL, NULL, 1),
 (33, 21, 1, 'Galería de fotos', 6, 1, 2, NULL, NULL, 1),
 (34, 22, 2, 'Photo gallery', 6, 1, 2, NULL, NULL, 1),
 (35, 21, 1, 'Guía de la ciudad', 3, 1, 3, NULL, 'https://www.example.com/city', 1),
 (36, 22, 2, 'City guide', 3, 1, 3, NULL, 'https://www.example.com/city', 1),
 (37, 55, 1, 'Museos', 3, 1, 1, NULL, 'https://www.example.com/museos', 1),
 (38, 56, 2, 'Museums', 3, 1, 1, NULL, 'https://www.example.com/museums', 1),
 (39, 55, 1, 'Excursiones', 4, 2, 2, NULL, NULL, 1),
 (40, 56, 2, 'Day trips', 4, 2, 2, NULL, NULL, 1),
 (41, 23, 0, 'VIP concierge', 4, 1, 1, NULL, NULL, 1);

INSERT INTO cliente_servicio VALUES
 (1, 1, 1, 'Lunes a domingo', '07:00 - 23:00', '21.1333', '-86.7467', 1, 1, 'servicios/restaurante.jpeg',
  'servicios/terraza.jpeg', 'servicios/bar.jpeg', NULL, 'restaurante@aurora.example', 90001),
 (2, 1, 2, 'Diario', '24 h', '0', '0', 0, 2, 'servicios/habitacion.jpeg', NULL, NULL, NULL, NULL, 90002),
 (3, 1, 3, 'Lunes a sábado', '09:00 - 20:00', '21.1340', '-86.7450', 2, 3, NULL, NULL, NULL, 'M7lc1UVf-VE',
  'https://www.example.com/spa-booking', NULL),
 (4, 1, 4, 'Diario', '12:00 - 01:00', NULL, NULL, 3, 0, 'servicios/bar.jpeg', NULL, NULL, NULL, 'bar@aurora.example', 90004),
 (5, 1, 5, 'Martes y jueves', '08:00', '21.1619', '-86.8515', 0, 0, 'servicios/tour.jpeg', NULL, NULL, NULL, NULL, NULL),
 (6, 1, 6, 'Diario', '10:00', '21.0850', '-86.7730', 0, 0, 'servicios/terraza.jpeg', NULL, NULL, NULL, NULL, NULL),
 (7, 1, 7, 'Diario', '10:00 - 18:00', '0', '0', 1, 0, 'servicios/ninos.jpeg', NULL, NULL, NULL, 'ninos@aurora.example', NULL),
 (8, 1, 8, 'Diario', '24 h', '0', '0', 0, 0, 'servicios/restaurante.jpeg', NULL, NULL, NULL, NULL, 90008),
 (9, 2, 1, 'Diario', '08:00 - 22:00', '20.9674', '-89.5926', 1, 0, 'servicios/restaurante.jpeg', NULL, NULL, NULL,
  'reservas@brisa.example', 90009),
 (10, 2, 2, 'Diario', '09:00 - 19:00', '0', '0', 0, 0, 'servicios/tour.jpeg', NULL, NULL, NULL, NULL, NULL),
 (11, 3, 1, 'Diario', '13:00 - 23:30', '40.4168', '-3.7038', 1, 0, 'servicios/restaurante.jpeg', NULL, NULL, NULL,
  'mesa@cumbre.example', NULL),
 (12, 3, 2, 'Lunes a viernes', '07:00 - 22:00', '0', '0', 0, 0, 'servicios/habitacion.jpeg', NULL, NULL, NULL, NULL, NULL),
 (13, 3, 3, 'Sábados', '08:00', '39.8628', '-4.0273', 0, 0, 'servicios/tour.jpeg', NULL, NULL, NULL, NULL, NULL);

INSERT INTO cliente_servicio_idioma VALUES
 (1, 1, 11, NULL, 'Restaurante La Terraza', 'Cocina mexicana frente al mar, del desayuno a la cena.', 'Planta baja',
  'menus/carta.jpeg', 'Ver menú', 'Reservar mesa', 'Reserva tu mesa y te confirmamos por chat.', 'ffffff', '20:00', '13:00', '23:00', '00:00', '23:59'),
 (1, 2, 12, NULL, 'La Terraza Restaurant', 'Seaside Mexican cooking, from breakfast to dinner.', 'Ground floor',
  'menus/carta.jpeg', 'See menu', 'Book a table', 'Book your table and we will confirm it by chat.', 'ffffff', '20:00', '13:00', '23:00', '00:00', '23:59'),
 (2, 1, 11, NULL, 'Servicio a la habitación', 'Pide lo que quieras a cualquier hora y chatea con nosotros.', 'Su habitación',
  'menus/servicio_cuarto.jpeg', '', 'Chat', NULL, NULL, NULL, NULL, NULL, '', ''),
 (2, 2, 12, NULL, 'Room service', 'Order anything at any hour and chat with us.', 'Your room',
  'menus/servicio_cuarto.jpeg', '', 'Chat', NULL, NULL, NULL, NULL, NULL, '', ''),
 (3, 1, 11, NULL, 'Spa Aurora', 'Masajes, faciales y temazcal.', 'Torre B, piso 2',
  'https://www.example.com/spa-menu.pdf', 'Tratamientos', 'Reservar', NULL, NULL, NULL, NULL, NULL, NULL, NULL),
 (3, 2, 12, NULL, 'Aurora Spa', 'Massages, facials and temazcal.', 'Tower B, 2nd floor',
  'https://www.example.com/spa-menu.pdf', 'Treatments', 'Book', NULL, NULL, NULL, NULL, NULL, NULL, NULL),
 (4, 1, 11, NULL, 'Bar del Lobby', 'Cócteles de autor y música en vivo.', 'Lobby',
  NULL, NULL, 'Chatear', 'Aparta tu mesa.', 'ffff00', NULL, '18:00', '01:00', '08:00', '22:00'),
 (4, 2, 12, NULL, 'Lobby Bar', 'Signature cocktails and live music.', 'Lobby',
  NULL, NULL, 'Chat with us', 'Save your table.', 'ffff00', NULL, '18:00', '01:00', '08:00', '22:00'),
 (5, 1, 13, NULL, 'Tour a Chichén Itzá', 'Excursión de día completo con guía.', 'Salida desde el lobby',
  NULL, NULL, '', NULL, NULL, NULL, NULL, NULL, NULL, NULL),
 (5, 2, 14, NULL, 'Chichén Itzá tour', 'Full-day guided trip.', 'Leaves from the lobby',
  NULL, NULL, '', NULL, NULL, NULL, NULL, NULL, NULL, NULL),
 (6, 1, 13, NULL, 'Snorkel en el arrecife', 'Dos horas en el arrecife con equipo incluido.', 'Muelle del hotel',
  NULL, NULL, '', NULL, NULL, NULL, NULL, NULL, NULL, NULL),
 (6, 2, 14, NULL, 'Reef snorkelling', 'Two hours on the reef, gear included.', 'Hotel pier',
  NULL, NULL, '', NULL, NULL, NULL, NULL, NULL, NULL, NULL),
 (7, 1, NULL, 31, 'Club de niños', 'Actividades para niños de 4 a 12 años.', 'Jardín',
  NULL, NULL, 'Reservar', 'Reserva un lugar para tus hijos.', 'ffffff', NULL, '10:00', '18:00', NULL, NULL),
 (7, 2, NULL, 32, 'Kids club', 'Activities for children aged 4 to 12.', 'Garden',
  NULL, NULL, 'Book', 'Book a place for your children.', 'ffffff', NULL, '10:00', '18:00', NULL, NULL),
 (8, 0, 23, NULL, 'VIP lounge', 'Private lounge for VIP guests / Sala privada para huéspedes VIP.', 'Piso 20',
  NULL, NULL, 'Chat', NULL, NULL, NULL, NULL, NULL, '', ''),
 (9, 1, 41, NULL, 'Restaurante Brisa', 'Cocina yucateca.', 'Patio central',
  NULL, NULL, 'Reservar', 'Te enviaremos la confirmación por correo.', 'ffffff', NULL, '08:00', '22:00', NULL, NULL),
 (9, 2, 42, NULL, 'Brisa Restaurant', 'Yucatecan cooking.', 'Central courtyard',
  NULL, NULL, 'Book', 'We will mail you the confirmation.', 'ffffff', NULL, '08:00', '22:00', NULL, NULL),
 (10, 1, 41, NULL, 'Paseo por el centro', 'Recorrido a pie por el centro histórico.', 'Recepción',
  NULL, NULL, '', NULL, NULL, NULL, NULL, NULL, NULL, NULL),
 (10, 2, 42, NULL, 'Downtown walk', 'Walking tour of the old town.', 'Front desk',
  NULL, NULL, '', NULL, NULL, NULL, NULL, NULL, NULL, NULL),
 (11, 1, 51, NULL, 'Restaurante Cumbre', 'Cocina de mercado.', 'Planta 1',
  NULL, NULL, 'Reservar', 'Reserva tu mesa.', 'ffffff', NULL, '13:00', '23:30', NULL, NULL),
 (11, 2, 52, NULL, 'Cumbre Restaurant', 'Market cooking.', '1st floor',
  NULL, NULL, 'Book', 'Book your table.', 'ffffff', NULL, '13:00', '23:30', NULL, NULL),
 (12, 1, 53, NULL, 'Sala ejecutiva', 'Sala de trabajo para miembros del club.', 'Planta 8',
  NULL, NULL, '', NULL, NULL, NULL, NULL, NULL, NULL, NULL),
 (12, 2, 54, NULL, 'Executive lounge', 'Work lounge for club members.', '8th floor',
  NULL, NULL, '', NULL, NULL, NULL, NULL, NULL, NULL, NULL),
 (13, 1, NULL, 39, 'Excursión a Toledo', 'Un día en Toledo con guía.', 'Sale de recepción',
  NULL, NULL, '', NULL, NULL, NULL, NULL, NULL, NULL, NULL),
 (13, 2, NULL, 40, 'Toledo day trip', 'A guided day in Toledo.', 'Leaves from the front desk',
  NULL, NULL, '', NULL, NULL, NULL, NULL, NULL, NULL, NULL);

INSERT INTO cliente_grupo_chat VALUES
 (1, 2, 1, 1, 1), (2, 2, 1, 1, 2), (3, 4, 1, 1, 1), (4, 4, 1, 0, 2), (5, 8, 1, 1, 2), (6, 9, 1, 1, 3);

INSERT INTO carta_servicios_tipo_cliente VALUES
 (44, 1, 1, 1, 'Desayunos', 1, 'menus/desayunos.jpeg', NULL, 1, 1),
 (44, 2, 1, 1, 'Breakfast', 1, 'menus/desayunos.jpeg', NULL, 1, 1),
 (45, 1, 1, 1, 'Carta de vinos', 2, 'docs/folleto.pdf', NULL, 2, 1),
 (45, 2, 1, 1, 'Wine list', 2, 'docs/folleto.pdf', NULL, 2, 1),
 (46, 1, 1, 1, 'A la carta', 4, NULL, NULL, 3, 1),
 (46, 2, 1, 1, 'A la carte', 4, NULL, NULL, 3, 1),
 (47, 1, 1, 1, 'Menú en línea', 3, NULL, 'https://www.example.com/menu', 4, 1),
 (47, 2, 1, 1, 'Online menu', 3, NULL, 'https://www.example.com/menu', 4, 1);

INSERT INTO carta_servicios_cliente VALUES
 (1, 46, 1, 1, 'Sopa de lima', 'Caldo de pollo', 'Tortilla crujiente', '95.00'),
 (2, 46, 1, 1, 'Tacos de pescado', 'Pesca del día', 'Salsa de mango', '180.00'),
 (3, 46, 1, 1, 'Pastel de chocolate', 'Chocolate amargo', 'Helado de vainilla', '85.00'),
 (4, 46, 1, 2, 'Lime soup', 'Chicken broth', 'Crispy tortilla', '95.00'),
 (5, 46, 1, 2, 'Fish tacos', 'Catch of the day', 'Mango salsa', '180.00'),
 (6, 46, 1, 2, 'Chocolate cake', 'Dark chocolate', 'Vanilla ice cream', '85.00');

INSERT INTO cliente_galeria VALUES
 (1, 2, 33, 'galeria/foto_1.jpeg', 1), (2, 2, 33, 'galeria/foto_2.jpeg', 2), (3, 2, 33, 'galeria/foto_3.jpeg', 3),
 (4, 2, 34, 'galeria/foto_1.jpeg', 1), (5, 2, 34, 'galeria/foto_2.jpeg', 2), (6, 2, 34, 'galeria/foto_3.jpeg', 3),
 (7, 1, 11, 'servicios/restaurante.jpeg', 1), (8, 1, 11, 'servicios/bar.jpeg', 2),
 (9, 1, 12, 'servicios/restaurante.jpeg', 1), (10, 1, 12, 'servicios/bar.jpeg', 2),
 (11, 2, 90, 'galeria/retirada.jpeg', 1);

INSERT INTO notificaciones VALUES
 (1, 1, 1, NOW() - INTERVAL 2 DAY, NULL, 'Welcome', 'Welcome to Hotel Aurora! We hope you enjoy every day of your stay with us.',
  '4', 2, '', 'OK', 2),
 (2, 1, 1, NOW() - INTERVAL 4 HOUR, NULL, 'Room service chat', 'Our room service team is online now. Open the chat to order anything.',
  '2', 1, 'Open chat', 'OK', 1),
 (3, 1, 1, NOW() - INTERVAL 3 HOUR, 'notificaciones/promo.png', 'Spa week', '20% off every spa treatment this week. See the spa for details.',
  '3', 2, 'See service', 'OK', 1),
 (4, 1, 1, NOW() - INTERVAL 2 HOUR, NULL, 'Dinner tonight', 'Tonight La Terraza serves a seafood menu. Reserve your table now.',
  '1', 3, 'Reserve', 'OK', 1),
 (5, 1, 1, NOW() - INTERVAL 1 HOUR, NULL, 'Your newspaper', 'Today''s newspapers are ready in your language.',
  '0', 4, 'Read', 'OK', 1),
 (6, 2, 4, NOW() - INTERVAL 1 HOUR, NULL, 'Pool hours', 'The pool opens at 8:00 today.', '0', 4, '', 'OK', 2);

INSERT INTO cliente_huesped_reservaciones (id_huesped, id_servicio, fecha_reserva, hora_reserva, id_status) VALUES
 (1, 1, CURDATE() - INTERVAL 1 DAY, '21:00:00', 2),
 (1, 7, CURDATE(), '17:00:00', 2),
 (1, 1, CURDATE() + INTERVAL 1 DAY, '20:00:00', 1),
 (1, 3, CURDATE() + INTERVAL 2 DAY, '11:30:00', 2);

INSERT INTO cliente_clima
 SELECT c.cliente_idr, CURDATE() + INTERVAL s.seq DAY, ELT(s.seq + 1, 'Sunny', 'Partly cloudy', 'Cloudy', 'Light rain', 'Sunny'),
  20 + s.seq, 29 + s.seq
 FROM cliente c, seq_0_to_4 s;
