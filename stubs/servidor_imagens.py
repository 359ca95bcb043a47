"""Stand-in for the app's image server, which BackgroundView downloads the main screen's background from.

BackgroundView names its server's address in its code; runs and tests reach this stand-in through
Java's standard proxy settings (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<n>), so the request
line carries the whole URL and only its path is read.

Start:  python3 stubs/servidor_imagens.py --port 0 [--data stubs/data/bg.jpg]
Prints `PORT <n>` first (0 = any free port), then one line per request: `<METHOD> <path> -> <status>`.
Stops on SIGTERM/SIGINT.

Routes:
  GET /public/images/bg.jpg  -> 200 the data file (a plain placeholder of one solid dark colour), image/jpeg
Anything else -> 404.
"""
from urllib.parse import urlsplit
from servidor import Handler as Base, options, serve

IMAGE = [b""]


class Handler(Base):
    def do_GET(self):
        if urlsplit(self.path).path != "/public/images/bg.jpg":
            return self.do_other()
        self.reply(200, IMAGE[0], "image/jpeg")


def main():
    args = options("App image server stand-in", "bg.jpg").parse_args()
    with open(args.data, "rb") as f:
        IMAGE[0] = f.read()
    serve(Handler, args.port)


if __name__ == "__main__":
    main()
