"""Stand-in for the IPTV panel (Xtream-style player_api.php) the app logs in to and plays from.

Start:  python3 stubs/painel_iptv.py --port 0 [--data stubs/data/painel.json]
Prints `PORT <n>` first (0 = any free port), then one line per request: `<METHOD> <path> -> <status>`.
Stops on SIGTERM/SIGINT.

Routes (credentials are checked on every call against the data file's accounts):
  GET /player_api.php?username=&password=              -> {"user_info": {..., "auth": 1}}  / 200 {"user_info": {"auth": 0}}
  GET /player_api.php?...&action=get_live_categories   -> [categories]  / 401 {"user_info": {"auth": 0}}
  GET /player_api.php?...&action=get_live_streams      -> [streams]     / 401 {"user_info": {"auth": 0}}
  (unknown action -> 400; an account with "empty_list": true gets both lists empty)
  GET /live/<user>/<pass>/<stream_id>.m3u8             -> live HLS media playlist naming 3 segments
  GET /live/<user>/<pass>/<stream_id>_<n>.aac           -> segment n (0-2): 6 s of ADTS AAC-LC frames
                                                           (44.1 kHz, zero payload), audio/aac
  (both only for a stream of the list and an account that may watch it, else 404)
Anything else -> 404.
"""
import re
from urllib.parse import parse_qs, unquote, urlsplit
from servidor import Handler as Base, load, options, serve

DATA = {}
USER_FIELDS = ("username", "password", "status", "exp_date", "max_connections", "is_trial")
LIVE_RE = re.compile(r"^/live/([^/]+)/([^/]+)/(\d+)(?:\.m3u8|_([0-2])\.aac)$")
SEGMENT_SECONDS = 6
FRAME_SAMPLES, SAMPLE_RATE, RATE_INDEX = 1024, 44100, 4  # index 4 = 44.1 kHz in ADTS


def find_account(user, pwd):
    for acc in DATA["accounts"]:
        if user is not None and acc["username"] == user and acc["password"] == pwd:
            return acc
    return None


def playlist(stream_id):
    lines = ["#EXTM3U", "#EXT-X-VERSION:3", f"#EXT-X-TARGETDURATION:{SEGMENT_SECONDS}", "#EXT-X-MEDIA-SEQUENCE:0"]
    for n in range(3):
        lines += [f"#EXTINF:{SEGMENT_SECONDS}.0,", f"{stream_id}_{n}.aac"]
    return "\n".join(lines) + "\n"


def adts_frame(payload):
    """One ADTS frame: 7-byte header (MPEG-4, no CRC, AAC-LC, 44.1 kHz, stereo) + payload."""
    size = 7 + len(payload)
    profile, channels = 1, 2  # profile 1 = object type 2 (AAC-LC)
    return bytes([0xFF, 0xF1, (profile << 6) | (RATE_INDEX << 2) | (channels >> 2),
                  ((channels & 3) << 6) | (size >> 11), (size >> 3) & 0xFF, ((size & 7) << 5) | 0x1F, 0xFC]) + payload


# Every segment: SEGMENT_SECONDS of ADTS frames (1024 samples each) with zero bytes as payload
SEGMENT = adts_frame(bytes(16)) * -(-SEGMENT_SECONDS * SAMPLE_RATE // FRAME_SAMPLES)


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
                if m.group(4) is not None:
                    return self.reply(200, SEGMENT, "audio/aac")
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
