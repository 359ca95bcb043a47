"""Stand-in for the sports API the app reads today's football games from (SportsRepository).

Start:  python3 stubs/api_esportes.py --port 0 [--data stubs/data/esportes.json] [--token T]
Prints `PORT <n>` first (0 = any free port), then one line per request: `<METHOD> <path> -> <status>`.
Stops on SIGTERM/SIGINT. The token defaults to the data file's "token" (Constants.SPORTS_TOKEN).

Routes:
  GET /api/jogos?token=<t>  -> 200 {"success": true, "data": [games, each with "data": today yyyy-MM-dd],
                                    "timestamp": <epoch millis>}
                               wrong/missing token -> 401 {"success": false, "message": "Token inválido"}
Anything else -> 404.
"""
import argparse, datetime, json, os, signal, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = {}
TOKEN = [None]
OUT_LOCK = threading.Lock()


def say(line):
    with OUT_LOCK:
        print(line, flush=True)


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *args):  # silence the default stderr log
        pass

    def reply(self, status, obj):
        raw = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(raw)
        say(f"{self.command} {self.path} -> {status}")

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path != "/api/jogos":
            return self.reply(404, {"success": False, "message": "Não encontrado"})
        if parse_qs(url.query).get("token", [None])[0] != TOKEN[0]:
            return self.reply(401, {"success": False, "message": "Token inválido"})
        today = datetime.date.today().strftime("%Y-%m-%d")  # local time
        games = [dict(g, data=today) for g in DATA["jogos"]]
        self.reply(200, {"success": True, "data": games, "timestamp": int(time.time() * 1000)})

    def do_other(self):
        self.reply(404, {"success": False, "message": "Não encontrado"})

    do_POST = do_PUT = do_DELETE = do_PATCH = do_HEAD = do_other


def main():
    ap = argparse.ArgumentParser(description="Sports API stand-in")
    ap.add_argument("--port", type=int, default=0)
    ap.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data", "esportes.json"))
    ap.add_argument("--token", default=None, help="accepted token (default: the data file's \"token\")")
    args = ap.parse_args()
    with open(args.data, encoding="utf-8") as f:
        DATA.update(json.load(f))
    TOKEN[0] = args.token if args.token is not None else DATA.get("token", "YOUR_SPORTS_TOKEN")
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True

    def stop(*_):
        raise SystemExit(0)
    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)
    say(f"PORT {server.server_address[1]}")
    try:
        server.serve_forever()
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
