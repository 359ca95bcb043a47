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
import datetime, time
from urllib.parse import parse_qs, urlsplit
from servidor import Handler as Base, load, options, serve

DATA = {}
TOKEN = [None]


class Handler(Base):
    not_found = {"success": False, "message": "Não encontrado"}

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path != "/api/jogos":
            return self.do_other()
        if parse_qs(url.query).get("token", [None])[0] != TOKEN[0]:
            return self.reply(401, {"success": False, "message": "Token inválido"})
        today = datetime.date.today().strftime("%Y-%m-%d")  # local time
        games = [dict(g, data=today) for g in DATA["jogos"]]
        self.reply(200, {"success": True, "data": games, "timestamp": int(time.time() * 1000)})


def main():
    ap = options("Sports API stand-in", "esportes.json")
    ap.add_argument("--token", default=None, help="accepted token (default: the data file's \"token\")")
    args = ap.parse_args()
    load(args.data, DATA)
    TOKEN[0] = args.token if args.token is not None else DATA.get("token", "YOUR_SPORTS_TOKEN")
    serve(Handler, args.port)


if __name__ == "__main__":
    main()
