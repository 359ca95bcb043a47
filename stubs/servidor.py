"""Shared part of the stand-ins in stubs/: JSON, text and byte replies, the request log on stdout, and the start.

Each server binds 127.0.0.1 on --port (0 = any free port), prints `PORT <n>` first, then one line
per request, `<METHOD> <path> -> <status>`, and stops on SIGTERM/SIGINT.
"""
import argparse, json, os, signal, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

OUT_LOCK = threading.Lock()


def say(line):
    with OUT_LOCK:
        print(line, flush=True)


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    not_found = {"error": "not found"}

    def log_message(self, *args):  # silence the default stderr log
        pass

    def reply(self, status, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, (str, bytes)):
            body = json.dumps(body, ensure_ascii=False)
        raw = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(raw)
        say(f"{self.command} {self.path} -> {status}")

    def do_other(self):
        self.reply(404, self.not_found)

    do_POST = do_PUT = do_DELETE = do_PATCH = do_HEAD = do_other


def options(description, data_file):
    """Parser with --port and --data (default: stubs/data/<data_file>)."""
    ap = argparse.ArgumentParser(description=description)
    ap.add_argument("--port", type=int, default=0)
    ap.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data", data_file))
    return ap


def load(path, into):
    with open(path, encoding="utf-8") as f:
        into.update(json.load(f))


def serve(handler, port):
    server = ThreadingHTTPServer(("127.0.0.1", port), handler)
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
