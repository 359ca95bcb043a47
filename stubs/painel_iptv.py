"""Stand-in for the IPTV panel (Xtream-style player_api.php) the app logs in to and plays from.

Start:  python3 stubs/painel_iptv.py --port 0 [--data stubs/data/painel.json]
Prints `PORT <n>` first (0 = any free port), then one line per request: `<METHOD> <path> -> <status>`.
Stops on SIGTERM/SIGINT.

Routes (credentials are checked on every call against the data file's accounts):
  GET /player_api.php?username=&password=              -> {"user_info": {..., "auth": 1}}  / 200 {"user_info": {"auth": 0}}
  GET /player_api.php?...&action=get_live_categories   -> [categories]  / 401 {"user_info": {"auth": 0}}
  GET /player_api.php?...&action=get_live_streams      -> [streams]     / 401 {"user_info": {"auth": 0}}
  (unknown action -> 400; an account with "empty_list": true gets both lists empty)
  GET /live/<user>/<pass>/<stream_id>.m3u8             -> live HLS media playlist, else 404
Anything else -> 404.
"""
import argparse, json, os, re, signal, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

DATA = {}
OUT_LOCK = threading.Lock()
USER_FIELDS = ("username", "password", "status", "exp_date", "max_connections", "is_trial")
LIVE_RE = re.compile(r"^/live/([^/]+)/([^/]+)/(\d+)\.m3u8$")


def say(line):
    with OUT_LOCK:
        print(line, flush=True)


def find_account(user, pwd):
    for acc in DATA["accounts"]:
        if user is not None and acc["username"] == user and acc["password"] == pwd:
            return acc
    return None


def playlist(stream_id):
    lines = ["#EXTM3U", "#EXT-X-VERSION:3", "#EXT-X-TARGETDURATION:6", "#EXT-X-MEDIA-SEQUENCE:0"]
    for n in range(3):
        lines += ["#EXTINF:6.0,", f"{stream_id}_{n}.ts"]
    return "\n".join(lines) + "\n"


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *args):  # silence the default stderr log
        pass

    def reply(self, status, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, str):
            body = json.dumps(body, ensure_ascii=False)
        raw = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(raw)
        say(f"{self.command} {self.path} -> {status}")

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == "/player_api.php":
            return self.player_api(parse_qs(url.query))
        m = LIVE_RE.match(url.path)
        if m:
            acc = find_account(unquote(m.group(1)), unquote(m.group(2)))
            sid = int(m.group(3))
            if acc and not acc.get("empty_list") and any(s["stream_id"] == sid for s in DATA["streams"]):
                return self.reply(200, playlist(sid), "application/vnd.apple.mpegurl")
        self.reply(404, {"error": "not found"})

    def player_api(self, q):
        first = lambda k: q.get(k, [None])[0]
        action = first("action")
        if action not in (None, "get_live_categories", "get_live_streams"):
            return self.reply(400, {"error": f"unknown action: {action}"})
        acc = find_account(first("username"), first("password"))
        if action is None:
            if not acc:
                return self.reply(200, {"user_info": {"auth": 0}})
            info = {k: acc[k] for k in USER_FIELDS}
            info["auth"] = 1
            return self.reply(200, {"user_info": info})
        if not acc:
            return self.reply(401, {"user_info": {"auth": 0}})
        key = "categories" if action == "get_live_categories" else "streams"
        self.reply(200, [] if acc.get("empty_list") else DATA[key])

    def do_other(self):
        self.reply(404, {"error": "not found"})

    do_POST = do_PUT = do_DELETE = do_PATCH = do_HEAD = do_other


def main():
    ap = argparse.ArgumentParser(description="IPTV panel stand-in")
    ap.add_argument("--port", type=int, default=0)
    ap.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data", "painel.json"))
    args = ap.parse_args()
    with open(args.data, encoding="utf-8") as f:
        DATA.update(json.load(f))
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
