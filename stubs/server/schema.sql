-- Stand-in server replacing the app's back-end: MariaDB tables the app's SQL and the coded requests use.

CREATE TABLE cliente (
  cliente_idr INT PRIMARY KEY,
  cliente_nombre VARCHAR(100),
  cliente_tipo_acceso INT,
  uso_horario VARCHAR(10),
  color_titulo VARCHAR(6),
  color_texto VARCHAR(6),
  color_fondo VARCHAR(6),
  show_newspaper INT,
  show_chat INT,
  ask_room INT,
  local_reservation INT,
  logo_cliente VARCHAR(200),
  posicion_logo_cliente INT,
  img_principal_cliente VARCHAR(200),
  img_principal_cliente_2 VARCHAR(200),
  img_principal_cliente_3 VARCHAR(200),
  cliente_tripadvisor VARCHAR(200),
  ip_red VARCHAR(45),
  idstatus INT
);

CREATE TABLE cliente_app (
  cliente_idr INT PRIMARY KEY,
  qb_appkey VARCHAR(50),
  qb_authkey VARCHAR(100),
  qb_authsec VARCHAR(100),
  qb_acckey VARCHAR(100)
);

CREATE TABLE cliente_huesped (
  id_huesped INT PRIMARY KEY,
  cliente_idr INT,
  qr_huesped VARCHAR(20),
  nombre_huesped VARCHAR(100),
  cuarto_huesped VARCHAR(20),
  fecha_ingreso DATE,
  fecha_egreso DATE,
  password_huesped VARCHAR(50),
  idqblox_huesped INT,
  idgrupo_privado VARCHAR(20)
);

CREATE TABLE cliente_empleado (
  id_empleado INT PRIMARY KEY,
  cliente_idr INT,
  qr_empleado VARCHAR(20),
  nombre_empleado VARCHAR(100),
  password_empleado VARCHAR(50),
  idqblox_empleado INT
);

CREATE TABLE settings (
  id_setting INT PRIMARY KEY,
  valor_setting VARCHAR(200)
);

CREATE TABLE idiomas_app (
  idioma_app_idr INT PRIMARY KEY,
  idioma_app_desc VARCHAR(50)
);

CREATE TABLE cliente_idiomas_app (
  cliente_idr INT,
  idioma_idr INT,
  PRIMARY KEY (cliente_idr, idioma_idr)
);

CREATE TABLE titulos_app (
  idioma_idr INT,
  id_tit_pantalla INT,
  titulo VARCHAR(200),
  PRIMARY KEY (idioma_idr, id_tit_pantalla)
);

CREATE TABLE idiomas (
  idioma_idr INT PRIMARY KEY,
  idioma_des VARCHAR(50),
  idioma_pdf VARCHAR(50)
);

CREATE TABLE cliente_idiomas (
  cliente_idr INT,
  idioma_idr INT,
  PRIMARY KEY (cliente_idr, idioma_idr)
);

CREATE TABLE pdfs_portada (
  idioma_idr INT PRIMARY KEY,
  imagen_portada VARCHAR(200)
);

CREATE TABLE pdfs (
  pdf_id INT AUTO_INCREMENT PRIMARY KEY,
  cliente_idr INT,
  pdf_fecha DATE,
  pdf_idioma VARCHAR(50),
  pdf_url VARCHAR(200),
  url_imagen VARCHAR(200),
  pdf_archivo VARCHAR(200)
);

CREATE TABLE cliente_tipo_servicio (
  cliente_tipo_servicio_id INT PRIMARY KEY,
  cliente_idr INT,
  idioma_idr INT,
  cliente_tipo_servicio_desc VARCHAR(100),
  tipo_id INT,
  apply_to INT,
  orden INT,
  image_pdf VARCHAR(200),
  url VARCHAR(300),
  image_summary VARCHAR(200),
  is_private INT,
  identify VARCHAR(20),
  idstatus INT
);

CREATE TABLE cliente_subtipo_servicio (
  cliente_subtipo_servicio_id INT PRIMARY KEY,
  cliente_tipo_servicio_id INT,
  idioma_idr INT,
  cliente_subtipo_servicio_desc VARCHAR(100),
  tipo_id INT,
  apply_to INT,
  orden INT,
  image_pdf VARCHAR(200),
  url VARCHAR(300),
  idstatus INT
);

CREATE TABLE cliente_huesped_tipo_servicio (
  id_huesped INT,
  cliente_tipo_servicio_id INT,
  PRIMARY KEY (id_huesped, cliente_tipo_servicio_id)
);

CREATE TABLE cliente_servicio (
  id_servicio INT PRIMARY KEY,
  cliente_idr INT,
  orden INT,
  dia_servicio VARCHAR(50),
  hora_servicio VARCHAR(50),
  latitiud_servicio VARCHAR(20),
  longitud_servicio VARCHAR(20),
  reserva_servicio INT,
  menu_servicio INT,
  imagen_servicio VARCHAR(200),
  imagen_servicio_2 VARCHAR(200),
  imagen_servicio_3 VARCHAR(200),
  video_servicio VARCHAR(50),
  correo_reserva_servicio VARCHAR(200),
  idpblox_servicio INT
);

CREATE TABLE cliente_servicio_idioma (
  id_servicio INT,
  idioma_idr INT,
  cliente_tipo_servicio_id INT,
  cliente_subtipo_servicio_id INT,
  nombre_servicio VARCHAR(100),
  descripcion_servicio TEXT,
  ubicacion_servicio VARCHAR(200),
  imagen_menu VARCHAR(300),
  btn_menu VARCHAR(50),
  btn_reservacion VARCHAR(50),
  texto_reservacion VARCHAR(300),
  texto_color_reservacion VARCHAR(6),
  hora_reservacion VARCHAR(10),
  horaini_reservacion VARCHAR(5),
  horafin_reservacion VARCHAR(5),
  horaini_chat VARCHAR(5),
  horafin_chat VARCHAR(5),
  PRIMARY KEY (id_servicio, idioma_idr)
);

CREATE TABLE cliente_grupo_chat (
  id_grupo_chat INT PRIMARY KEY,
  id_servicio INT,
  grupo_tipo INT,
  grupo_status INT,
  grupo_ocupante_id INT
);

CREATE TABLE carta_servicios_tipo_cliente (
  idcarta_servicios_tipo_cliente INT,
  idioma_idr INT,
  cliente_idr INT,
  id_servicio INT,
  carta_servicios_tipo_desc VARCHAR(100),
  tipo_id INT,
  image_pdf VARCHAR(200),
  url VARCHAR(300),
  orden INT,
  idstatus INT,
  PRIMARY KEY (idcarta_servicios_tipo_cliente, idioma_idr)
);

CREATE TABLE carta_servicios_cliente (
  idcarta_servicios_cliente INT PRIMARY KEY,
  idcarta_servicios_tipo_cliente INT,
  id_servicio INT,
  idioma_idr INT,
  renglon1_carta_servicios_cliente VARCHAR(100),
  renglon2_carta_servicios_cliente VARCHAR(100),
  renglon3_carta_servicios_cliente VARCHAR(100),
  precio_carta_servicios_cliente VARCHAR(20)
);

CREATE TABLE cliente_huesped_reservaciones (
  id_reservacion INT AUTO_INCREMENT PRIMARY KEY,
  id_huesped INT,
  id_servicio INT,
  fecha_reserva DATE,
  hora_reserva TIME,
  id_status INT
);

CREATE TABLE reservacion_correo (
  id_reservacion_correo INT AUTO_INCREMENT PRIMARY KEY,
  cliente_idr INT,
  id_huesped INT,
  id_servicio INT,
  correo VARCHAR(200),
  fecha_reserva DATE,
  hora_reserva TIME,
  tipo VARCHAR(20),
  fecha DATETIME
);

CREATE TABLE notificaciones (
  id_notifiacion INT PRIMARY KEY,
  cliente_idr INT,
  id_huesped INT,
  fecha DATETIME,
  img_notificacion VARCHAR(200),
  titulo_notificacion VARCHAR(100),
  texto_notificacion TEXT,
  valor VARCHAR(50),
  type_notificacion INT,
  btn_texto_notificacion VARCHAR(50),
  btn_texto_ok VARCHAR(50),
  status_notificacion INT
);

CREATE TABLE cliente_clima (
  cliente_idr INT,
  fecha DATE,
  descripcion VARCHAR(100),
  temp_min INT,
  temp_max INT,
  PRIMARY KEY (cliente_idr, fecha)
);

CREATE TABLE cliente_galeria (
  cliente_galeria_id INT PRIMARY KEY,
  tipo INT,
  id_origen INT,
  image_url VARCHAR(200),
  orden INT
);

CREATE TABLE solicitud_periodico (
  id_solicitud INT AUTO_INCREMENT PRIMARY KEY,
  cliente_idr INT,
  id_huesped INT,
  idioma_idr INT,
  cuarto VARCHAR(20),
  nombre VARCHAR(100),
  fecha DATETIME
);
