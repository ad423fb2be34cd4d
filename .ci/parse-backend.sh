#!/usr/bin/env bash
# The app's local backend: Debian's PostgreSQL + parse-server (server/, from npm). Idempotent; run as root.
#   parse-backend.sh start   install what is missing, start PostgreSQL and parse-server in the background,
#                            wait until GET /parse/health answers, load server/seed.json once
#   parse-backend.sh stop    stop both
#   parse-backend.sh status
# The cluster, logs and uploaded files live under $PARSE_HOME; node_modules under server/.
set -euo pipefail

SERVER=$(cd "$(dirname "$0")/../server" && pwd)
PARSE_HOME=${PARSE_HOME:-/tmp/bodycal-backend}
PG_PORT=55432 PARSE_PORT=1337             # as in server/config.json; 55432 never meets Debian's own cluster
PGDATA=$PARSE_HOME/pgdata
LOG=$PARSE_HOME/log
PIDFILE=$PARSE_HOME/parse-server.pid

pgbin()  { ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1; }
as_pg()  { runuser -u postgres -- "$@"; }
pgsql()  { as_pg "$(pgbin)/psql" -h 127.0.0.1 -p "$PG_PORT" -U postgres -d postgres -v ON_ERROR_STOP=1 -qtAc "$1"; }
health() { curl -fsS -m 2 "http://127.0.0.1:$PARSE_PORT/parse/health" 2>/dev/null | grep -q '"ok"'; }

install_all() {
  mkdir -p "$PARSE_HOME" "$LOG"
  if [ -z "$(pgbin)" ] || ! command -v curl >/dev/null; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-install-recommends postgresql curl ca-certificates
  fi
  # package-lock.json pins the tree (router 2.2.0: 2.3.0 breaks parse-server 9.10.0's POST /batch)
  if [ ! -f "$SERVER/node_modules/.package-lock.json" ] || [ "$SERVER/package-lock.json" -nt "$SERVER/node_modules/.package-lock.json" ]; then
    (cd "$SERVER" && npm ci --no-audit --no-fund --loglevel=error --cache "$PARSE_HOME/npm-cache" --logs-dir "$LOG/npm")
  fi
}

start_pg() {
  local bin; bin=$(pgbin)
  if [ ! -s "$PGDATA/PG_VERSION" ]; then
    install -d -o postgres -g postgres -m 700 "$PGDATA"
    # trust auth: the cluster listens on 127.0.0.1 only and lives in a scratch folder
    as_pg "$bin/initdb" -D "$PGDATA" -U postgres -A trust -E UTF8 --locale=C.UTF-8 --no-sync >"$LOG/initdb.log"
  fi
  if ! as_pg "$bin/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
    touch "$LOG/postgres.log"; chown postgres "$LOG/postgres.log"
    as_pg "$bin/pg_ctl" -D "$PGDATA" -w -t 60 -l "$LOG/postgres.log" \
      -o "-c listen_addresses=127.0.0.1 -p $PG_PORT -k $PGDATA -c fsync=off" start >/dev/null
  fi
  pgsql "select 1 from pg_roles where rolname='parse'" | grep -q 1 || pgsql "create role parse login password 'parse'"
  pgsql "select 1 from pg_database where datname='parse'" | grep -q 1 || pgsql "create database parse owner parse"
}

start_parse() {
  if ! health; then
    cd "$PARSE_HOME"    # the fs files adapter writes to ./files
    nohup setsid node "$SERVER/index.js" >"$LOG/parse-server.log" 2>&1 </dev/null &
    echo $! >"$PIDFILE"
    cd - >/dev/null
    local up=
    for _ in $(seq 1 120); do
      health && { up=1; break; }
      kill -0 "$(cat "$PIDFILE")" 2>/dev/null || break
      sleep 0.5
    done
    [ -n "$up" ] || { echo "parse-server did not come up" >&2; grep -v DeprecationWarning "$LOG/parse-server.log" | tail -30 >&2; return 1; }
  fi
  node "$SERVER/seed.js"
}

stop_all() {
  if [ -f "$PIDFILE" ]; then
    local pid; pid=$(cat "$PIDFILE")
    if kill -0 "$pid" 2>/dev/null; then
      kill "$pid"
      for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
      if kill -0 "$pid" 2>/dev/null; then kill -9 "$pid"; fi
    fi
    rm -f "$PIDFILE"
  fi
  if [ -n "$(pgbin)" ] && [ -s "$PGDATA/PG_VERSION" ] && as_pg "$(pgbin)/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
    as_pg "$(pgbin)/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null
  fi
}

case "${1:-start}" in
  start)  install_all; start_pg; start_parse
          echo "parse-server up at http://127.0.0.1:$PARSE_PORT/parse/, postgres at 127.0.0.1:$PG_PORT";;
  stop)   stop_all; echo "stopped";;
  status) if health; then echo "parse-server: up"; else echo "parse-server: down"; fi;;
  *)      echo "usage: $0 start|stop|status" >&2; exit 2;;
esac
