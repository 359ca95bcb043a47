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
import re
from urllib.parse import parse_qs, unquote, urlsplit
from servidor import Handler as Base, load, options, serve

DATA = {}
USER_FIELDS = ("username", "password", "status", "exp_date", "max_connections", "is_trial")
LIVE_RE = re.compile(r"^/live/([^/]+)/([^/]+)/(\d+)\.m3u8$")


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


class Handler(Base):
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
        self.do_other()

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


def main():
    args = options("IPTV panel stand-in", "painel.json").parse_args()
    load(args.data, DATA)
    serve(Handler, args.port)


if __name__ == "__main__":
    main()
