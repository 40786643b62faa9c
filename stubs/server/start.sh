#!/bin/bash
# Stand-in server replacing the app's back-end: (re)loads MariaDB, builds and starts it; "start.sh stop" stops it.
set -e
cd "$(dirname "$(readlink -f "$0")")"
prop() { sed -n "s/^$1=//p" server.properties; }
PORT=$(prop port)
URL=$(prop db.url)
DB=${URL##*/}
DBUSER=$(prop db.user)
DBPASS=$(prop db.password)
JAR=target/stub-server-jar-with-dependencies.jar
PIDFILE=target/server.pid

if [ -f $PIDFILE ]; then
  PID=$(cat $PIDFILE)
  if grep -q stub-server "/proc/$PID/cmdline" 2>/dev/null; then
    kill "$PID"
    while kill -0 "$PID" 2>/dev/null; do sleep 0.2; done
  fi
  rm -f $PIDFILE
fi
[ "$1" = stop ] && exit 0

if ! mysqladmin ping >/dev/null 2>&1; then
  service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
  for i in $(seq 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -e "DROP DATABASE IF EXISTS \`$DB\`; CREATE DATABASE \`$DB\` CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;"
for H in localhost 127.0.0.1 ::1; do
  mariadb -e "CREATE OR REPLACE USER '$DBUSER'@'$H' IDENTIFIED BY '$DBPASS'; GRANT ALL ON \`$DB\`.* TO '$DBUSER'@'$H';"
done
mariadb --default-character-set=utf8mb4 "$DB" < schema.sql
mariadb --default-character-set=utf8mb4 "$DB" < seed.sql

if [ ! -f $JAR ] || [ -n "$(find pom.xml src -newer $JAR)" ]; then
  mvn -q -f pom.xml package -DskipTests
fi
mkdir -p target
nohup java -jar $JAR server.properties > target/server.log 2>&1 &
echo $! > $PIDFILE
for i in $(seq 60); do
  if curl -s -o /dev/null "http://localhost:$PORT/qry?sql=select%201"; then
    echo "stub server running on port $PORT (pid $(cat $PIDFILE), log target/server.log)"
    exit 0
  fi
  sleep 0.5
done
echo "stub server did not answer; see target/server.log" >&2
exit 1
