#!/usr/bin/env python3
"""Stand-in for the app's servers (the v1 API hosts and the weather service), for local runs and tests.

Serves HTTPS on 127.0.0.1 (default port 443) for every host name the hosts file points here. State lives in
memory, seeded from data.json. Python 3 standard library only.

  python3 stubs/server/server.py --cert CERT.pem --key KEY.pem [--port 443] [--data data.json]
"""
import argparse, base64, binascii, datetime as dt, json, math, os, re, ssl, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

DAY = 86400
JST = 9 * 3600
S = {}  # state, see load()
LOCK = threading.Lock()
ROUTES = []


class Err(Exception):
    def __init__(self, status, code, message=None):
        super().__init__(message)
        self.status, self.code, self.message = status, code, message


def route(method, pattern, auth=True):
    def deco(fn):
        ROUTES.append((method, re.compile(pattern + "$"), auth, fn))
        return fn
    return deco


def load(path):
    d = json.load(open(path, encoding="utf-8"))
    for k in ("posts", "comments"):
        for x in d[k]:
            x["reports"] = {int(m): r for m, r in x["reports"].items()}
    for m in d["members"]:
        m["steps"] = {day(s["date"]): s["steps"] for s in m["steps"]}
    d["ballots"] = {}  # (vote id, member id) -> answer id
    d["next"] = {k: max([x["id"] for x in d[k]], default=0) + 1 for k in ("posts", "comments", "diaries")}
    S.clear()
    S.update(d, path=path)


def day(ts):
    return (ts + JST) // DAY  # steps are kept per Japanese calendar day


def find(kind, id_, **match):
    for x in S[kind]:
        if x["id"] == id_ and all(x[k] == v for k, v in match.items()):
            return x
    raise Err(404, "not_found", f"{kind}/{id_} not found")


def need(body, key, typ):
    v = body.get(key) if isinstance(body, dict) else None
    if not isinstance(v, typ) or (isinstance(v, bool) and typ is not bool):
        raise Err(400, "bad_request", f"'{key}' is required")
    return v


def qint(q, key, default=None, lo=0, hi=None):
    v = q.get(key) or default
    try:
        v = int(v)
    except (TypeError, ValueError):
        raise Err(400, "bad_request", f"'{key}' must be an integer")
    if v < lo or hi is not None and v > hi:
        raise Err(400, "bad_request", f"'{key}' is out of range")
    return v


def ids(q, key):
    try:
        return [int(x) for x in (q.get(key) or "").split(",") if x.strip()]
    except ValueError:
        raise Err(400, "bad_request", f"'{key}' must be a comma list of integers")


def page(items, q, default_limit=25):
    limit, offset = qint(q, "limit", default_limit, 1, 100), qint(q, "offset", 0)
    return items[offset:offset + limit], limit, offset, offset + limit < len(items)


def iso_now():
    return dt.datetime.now(dt.timezone.utc).strftime("%Y-%m-%dT%H:%M:%S.%f")[:-3] + "Z"


OK = {"status": True}

# ---- member -------------------------------------------------------------------------------------------


def cycle(m, now):
    """Cycle data projected to now from the stored last period and the average lengths."""
    c = m["cycle"]
    cyc, per, last = c["avg_cycle_days"] * DAY, c["avg_period_days"] * DAY, c["last_period_date"]
    out = {"avg_cycle_days": c["avg_cycle_days"], "avg_period_days": c["avg_period_days"], "last_period_date": last,
           "is_drps_questionnaire_active": c["is_drps_questionnaire_active"], "hormonal_state": 0, "pregnancy_level": 0,
           "next_period_date": None, "next_ovulation_date": None, "next_diet_date": None}
    if last is None:
        return out
    start = last + max(0, (now - last) // cyc) * cyc
    ovu = start + cyc - 14 * DAY
    t = now - start
    if t < per:
        state = 4
    elif abs(now - ovu) <= 2 * DAY:
        state = 2
    else:
        state = 1 if now < ovu else 3
    level = 3 if state == 2 else 2 if 0 < ovu - now <= 5 * DAY else 1
    out.update(hormonal_state=state, pregnancy_level=level, next_period_date=start + cyc,
               next_ovulation_date=ovu if ovu > now else ovu + cyc,
               next_diet_date=start + per if start + per > now else start + cyc + per)
    return out


@route("GET", "v1/top")
def top(m, q, b):
    now = int(time.time())
    open_votes = sorted((v for v in S["votes"] if v["datetime_end"] > now), key=lambda v: v["datetime_end"])
    vote = open_votes[0] if open_votes else None
    return {"top": {"categories": [{"category": c} for c in S["article_categories"]],
                    "is_drps_questionnaire_active": m["cycle"]["is_drps_questionnaire_active"],
                    "vote": vote and {"id": vote["id"], "title": vote["title"], "datetime_end": vote["datetime_end"]}},
            "post": {"categories": [{"category": dict(c, tags=[])} for c in S["post_categories"]]},
            "user_id": m["id"]}


@route("GET", "v1/member/status")
def member_status(m, q, b):
    tags = [t for t in (q.get("meta") or "").split(",") if t]
    counters = {"posts": lambda: sum(p["member_id"] == m["id"] for p in S["posts"]),
                "diaries": lambda: sum(d["member_id"] == m["id"] for d in S["diaries"]),
                "steps": lambda: sum(m["steps"].values()),
                "likes": lambda: len(m["favorites"])}
    if any(t not in counters for t in tags):
        raise Err(400, "bad_request", "unknown meta tag")
    out = {"access_level": m["access_level"], "nickname": m["nickname"], "type": m["type"], "mode": m["mode"],
           "cycle_data": cycle(m, int(time.time()))}
    out.update({k: (f() if k in tags else None) for k, f in counters.items()})
    return out


@route("PUT", "v1/member")
def goal_mode(m, q, b):
    mode = need(b, "mode", int)
    if mode not in (1, 2, 3):
        raise Err(400, "bad_request", "mode must be 1, 2 or 3")
    m["mode"] = mode
    return OK


@route("PUT", "v1/notification")
def device_token(m, q, b):
    tok = need(b, "device_token", str)
    if not tok:
        raise Err(400, "bad_request", "device_token is empty")
    m["device_token"] = tok
    return OK


@route("POST", "v1/steps")
def steps(m, q, b):
    data = need(b, "data", list)
    rows = [(need(s, "date", int), need(s, "steps", int)) for s in data]
    if any(n < 0 for _, n in rows):
        raise Err(400, "bad_request", "steps must not be negative")
    for date, n in rows:
        m["steps"][day(date)] = n  # a later value for the same day replaces the earlier one
    return OK


@route("POST", "v1/in-app-purchase")
def purchase(m, q, b):
    """Billing stand-in: there is no store to verify a purchase with, so every purchase is refused."""
    need(b, "packageName", str), need(b, "subscriptionId", str)
    raise Err(402, "unpaid", "purchase could not be verified")

# ---- articles -----------------------------------------------------------------------------------------


def article(a, m):
    return dict({k: a[k] for k in ("id", "url", "category_id", "tag_id", "is_slider", "likes", "access_level",
                                   "image_url", "public_datetime")}, is_liked=a["id"] in m["favorites"])


@route("GET", "v1/articles")
def articles(m, q, b):
    level, cats, tags = qint(q, "access_level", 1, 1, 3), ids(q, "categories"), ids(q, "tags")
    liked, now = q.get("is_liked") == "true", int(time.time())
    # access_level is the highest article level asked for; category 0 is the app's "無料" tab: articles below
    # the subscribed level.
    found = [a for a in S["articles"] if a["access_level"] <= level and a["public_datetime"] <= now
             and (not cats or a["category_id"] in cats or 0 in cats and a["access_level"] < 3)
             and (not tags or a["tag_id"] in tags) and (not liked or a["id"] in m["favorites"])]
    found.sort(key=lambda a: (-a["public_datetime"], -a["id"]))
    return {"articles": [article(a, m) for a in page(found, q)[0]]}


@route("GET", r"v1/article/(\d+)")
def article_detail(m, q, b, id_):
    a = article(find("articles", int(id_)), m)
    return {"article": a}


@route("GET", r"v1/article/log/(\d+)")
def article_log(m, q, b, id_):
    find("articles", int(id_))
    logs = sorted((l for l in S["article_logs"] if l["article_id"] == int(id_) and l["member_id"] == m["id"]),
                  key=lambda l: -l["date"])
    return {"logs": [{"date": l["date"], "answers": l["answers"]} for l in page(logs, q)[0]]}


@route("POST", "v1/article-favorite")
def favorite_add(m, q, b):
    wanted = need(b, "ids", list)
    if not all(isinstance(i, int) for i in wanted):
        raise Err(400, "bad_request", "'ids' must be a list of integers")
    found = [find("articles", i) for i in wanted]
    for a in found:
        if a["id"] not in m["favorites"]:
            m["favorites"].append(a["id"])
            a["likes"] += 1
    return OK


@route("DELETE", r"v1/article-favorite/(\d+)")
def favorite_delete(m, q, b, id_):
    a = find("articles", int(id_))
    if a["id"] in m["favorites"]:
        m["favorites"].remove(a["id"])
        a["likes"] -= 1
    return OK

# ---- diaries ------------------------------------------------------------------------------------------


def diary(d):
    return {"id": d["id"], "contents": d["contents"], "timestamp": d["timestamp"]}


@route("POST", "v1/diary")
def diary_add(m, q, b):
    d = {"id": S["next"]["diaries"], "member_id": m["id"], "contents": need(b, "contents", str),
         "timestamp": need(b, "timestamp", int)}
    S["next"]["diaries"] += 1
    S["diaries"].append(d)
    return {"id": d["id"]}


@route("GET", r"v1/diary/(\d+)")
def diary_get(m, q, b, id_):
    return diary(find("diaries", int(id_), member_id=m["id"]))


@route("PUT", r"v1/diary/(\d+)")
def diary_put(m, q, b, id_):
    d = find("diaries", int(id_), member_id=m["id"])
    d.update(contents=need(b, "contents", str), timestamp=need(b, "timestamp", int))
    return OK


@route("GET", "v1/diaries")
def diary_list(m, q, b):
    mine = sorted((d for d in S["diaries"] if d["member_id"] == m["id"]), key=lambda d: (-d["timestamp"], -d["id"]))
    return {"diaries": [diary(d) for d in page(mine, q)[0]]}

# ---- votes --------------------------------------------------------------------------------------------


def vote_body(v):
    return {"vote": {"title": v["title"], "question": v["question"],
                     "answers": [{"id": a["id"], "votes": a["votes"], "answer": a["answer"]} for a in v["answers"]]}}


@route("GET", r"v1/vote/(\d+)")
def vote_get(m, q, b, id_):
    return vote_body(find("votes", int(id_)))


@route("POST", r"v1/vote/(\d+)")
def vote_post(m, q, b, id_):
    """One ballot per member and vote: voting again moves the member's ballot to the new answer."""
    v = find("votes", int(id_))
    ans = {a["id"]: a for a in v["answers"]}.get(need(b, "id", int))
    if ans is None:
        raise Err(404, "not_found", "answer not found")
    if v["datetime_end"] <= time.time():
        raise Err(403, "vote_closed", "this vote has ended")
    old = S["ballots"].get((v["id"], m["id"]))
    if old is not None:
        next(a for a in v["answers"] if a["id"] == old)["votes"] -= 1
    ans["votes"] += 1
    S["ballots"][(v["id"], m["id"])] = ans["id"]
    return vote_body(v)

# ---- posts and comments -------------------------------------------------------------------------------


def member(mid):
    return find("members", mid)


def comment(c, m):
    u = member(c["member_id"])
    return {"commentId": c["id"], "userId": u["id"], "userName": u["nickname"], "message": c["message"],
            "thumbnail": u["thumbnail"], "commentedAt": c["commented_at"], "reportFlag": m["id"] in c["reports"]}


def post_comments(p):
    return sorted((c for c in S["comments"] if c["post_id"] == p["id"]), key=lambda c: -c["id"])


def post_view(p, m):
    """Fields shared by Post and TimelinePost (the timeline adds the user and category fields flat)."""
    cs = post_comments(p)
    return {"postId": p["id"], "message": p["message"], "postedAt": p["posted_at"], "title": p["title"],
            "likeCount": len(p["likes"]), "likeFlag": m["id"] in p["likes"], "bookmarkFlag": m["id"] in p["bookmarks"],
            "commentCount": len(cs), "comment": [comment(c, m) for c in cs[:3]],
            "reportReason": p["reports"].get(m["id"]), "platform": p["platform"], "resourcePath": p["resource_path"]}


def category_name(cid):
    return next((c["name"] for c in S["post_categories"] if c["id"] == cid), None)


@route("POST", "v1/posts")
def post_add(m, q, b):
    cat, title, msg = need(b, "category", int), need(b, "title", str), need(b, "message", str)
    if category_name(cat) is None or not msg.strip():
        raise Err(400, "bad_request", "unknown category or empty message")
    p = {"id": S["next"]["posts"], "member_id": m["id"], "category_id": cat, "title": title, "message": msg,
         "posted_at": iso_now(), "resource_path": "", "platform": m["platform"],
         "likes": [], "bookmarks": [], "reports": {}}
    S["next"]["posts"] += 1
    S["posts"].append(p)
    return {"postId": p["id"]}


@route("GET", r"v1/posts/(\d+)")
def post_get(m, q, b, id_):
    p = find("posts", int(id_))
    u = member(p["member_id"])
    return {"status": True, "post": dict(post_view(p, m), user={
        "userId": u["id"], "userName": u["nickname"], "genderId": u["gender_id"], "thumbnail": u["thumbnail"],
        "followFlag": False}, category_id=p["category_id"])}


@route("DELETE", r"v1/posts/(\d+)")
def post_delete(m, q, b, id_):
    p = find("posts", int(id_))
    if p["member_id"] != m["id"]:
        raise Err(403, "forbidden", "only the author can delete a post")
    S["posts"].remove(p)
    S["comments"] = [c for c in S["comments"] if c["post_id"] != p["id"]]
    return OK


def toggle(key, add):
    def fn(m, q, b, id_):
        lst = find("posts", int(id_))[key]
        if add and m["id"] not in lst:
            lst.append(m["id"])
        elif not add and m["id"] in lst:
            lst.remove(m["id"])
        return OK
    return fn


for _key, _name in (("likes", "like"), ("bookmarks", "bookmark")):
    route("POST", rf"v1/posts/(\d+)/{_name}")(toggle(_key, True))
    route("DELETE", rf"v1/posts/(\d+)/{_name}")(toggle(_key, False))


def reason(r):
    if not 1 <= int(r) <= 5:
        raise Err(400, "bad_request", "unknown report reason")
    return int(r)


@route("POST", r"v1/posts/(\d+)/report/(\d+)")
def report_add(m, q, b, id_, r):
    find("posts", int(id_))["reports"][m["id"]] = reason(r)
    return OK


@route("DELETE", r"v1/posts/(\d+)/report/(\d+)")
def report_delete(m, q, b, id_, r):
    reports = find("posts", int(id_))["reports"]
    if reports.get(m["id"]) != reason(r):
        raise Err(404, "not_found", "no such report")
    del reports[m["id"]]
    return OK


@route("POST", r"v1/posts/(\d+)/report_comment/(\d+)")
def report_comment(m, q, b, id_, r):
    find("comments", int(id_))["reports"][m["id"]] = reason(r)
    return OK


@route("GET", "v1/users/timeline")
def timeline(m, q, b):
    filt, cat = qint(q, "filter", 0, 0, 1), qint(q, "category", -1, -1)
    if q.get("next_page"):  # next_page, when given, is the offset this server handed out as nextPage
        q = dict(q, offset=q["next_page"])
    found = [p for p in S["posts"] if (filt == 0 or p["member_id"] == m["id"]) and cat in (-1, p["category_id"])]
    found.sort(key=lambda p: (p["posted_at"], p["id"]), reverse=True)
    items, limit, offset, more = page(found, q)
    posts = []
    for p in items:
        u = member(p["member_id"])
        posts.append(dict(post_view(p, m), userId=u["id"], userName=u["nickname"], thumbnail=u["thumbnail"],
                          category_id=p["category_id"], category_name=category_name(p["category_id"]),
                          followFlag=False, openFlag=False))
    return {"status": True, "offset": offset, "limit": limit, "hasNext": more, "post": posts,
            "nextPage": str(offset + limit) if more else None}


@route("GET", r"v1/posts/(\d+)/comments")
def comments(m, q, b, id_):
    """Newest first. nextPage is the id of the last comment sent; the next page holds the older ones."""
    p = find("posts", int(id_))
    if q.get("postId") not in (None, id_):
        raise Err(400, "bad_request", "postId does not match the path")
    cs = post_comments(p)
    before = qint(q, "nextPage", 0, 1) if q.get("nextPage") else None
    offset = sum(c["id"] >= before for c in cs) if before else 0
    limit = qint(q, "limit", 20, 1, 100)
    items = cs[offset:offset + limit]
    more = offset + limit < len(cs)
    return {"status": True, "offset": offset, "limit": limit, "hasNext": more, "comment": [comment(c, m) for c in items],
            "nextPage": str(items[-1]["id"]) if more else None}


@route("POST", r"v1/posts/(\d+)/comments")
def comment_add(m, q, b, id_):
    p, msg = find("posts", int(id_)), need(b, "message", str)
    if not msg.strip():
        raise Err(400, "bad_request", "message is empty")
    c = {"id": S["next"]["comments"], "post_id": p["id"], "member_id": m["id"], "message": msg,
         "commented_at": iso_now(), "reports": {}}
    S["next"]["comments"] += 1
    S["comments"].append(c)
    return {"status": True, "commentId": c["id"], "user": {
        "userId": m["id"], "userName": m["nickname"], "genderId": m["gender_id"], "thumbnail": m["thumbnail"],
        "userStatus": m["access_level"], "restrictedUser": False}}

# ---- weather ------------------------------------------------------------------------------------------
# Plain stand-in for an outside weather service: current weather is computed from the latitude, longitude
# and the current time (sun elevation for daylight, a smooth seasonal/daily model for the rest). The
# Bearer token is not checked.


@route("GET", r"api/v1/weather/([\w-]+)/([^/]+)/([^/]+)", auth=False)
def weather(m, q, b, lang, lat, lon):
    try:
        lat, lon = float(lat), float(lon)  # Kotlin's Double.toString may give e.g. 1.0E-4
    except ValueError:
        raise Err(400, "bad_request", "latitude and longitude must be numbers")
    if not (-90 <= lat <= 90 and -180 <= lon <= 180):
        raise Err(400, "bad_request", "latitude or longitude out of range")
    if "currentWeather" not in (q.get("dataSets") or "").split(","):
        raise Err(400, "bad_request", "dataSets must include currentWeather")
    now = dt.datetime.now(dt.timezone.utc)
    doy = now.timetuple().tm_yday
    solar_hour = (now.hour + now.minute / 60 + lon / 15) % 24
    decl = 23.44 * math.sin(math.radians(360 / 365 * (doy - 81)))
    r = math.radians
    elev = math.degrees(math.asin(math.sin(r(lat)) * math.sin(r(decl))
                                  + math.cos(r(lat)) * math.cos(r(decl)) * math.cos(r(15 * (solar_hour - 12)))))
    season = math.copysign(1, lat) * math.sin(r(360 / 365 * (doy - 105)))
    temp = 28 - 0.4 * abs(lat) + 10 * season * min(1, abs(lat) / 30) + 4 * math.sin(r(15 * (solar_hour - 9)))
    humidity = 0.6 + 0.3 * math.sin(r(lat * 7 + lon * 3 + doy * 11))
    if humidity > 0.85:
        code = "snow" if temp < 1 else "rain"
    else:
        code = "cloudy" if humidity > 0.75 else "partlyCloudy" if humidity > 0.6 else "mostlyClear" if humidity > 0.45 else "clear"
    return {"currentWeather": {"name": "CurrentWeather", "asOf": now.strftime("%Y-%m-%dT%H:%M:%SZ"),
                               "temperature": round(temp, 1), "conditionCode": code,
                               "humidity": round(humidity, 2), "daylight": elev > 0}}

# ---- test-only admin paths (called by tests, never by the app) ------------------------------------------


@route("POST", "__test/subscribe", auth=False)
def test_subscribe(m, q, b):
    """Test-only: makes the member with API token {"token"} a subscribed member (access level 3)."""
    tok = need(b, "token", str)
    u = next((x for x in S["members"] if x["token"] == tok), None)
    if u is None:
        raise Err(404, "not_found", "unknown token")
    u["access_level"] = 3
    return OK


@route("POST", "__test/reset", auth=False)
def test_reset(m, q, b):
    """Test-only: drops all changes and reloads the data file."""
    load(S["path"])
    return OK

# ---- HTTP ---------------------------------------------------------------------------------------------


def authenticate(header):
    """X-AUTH is URL-safe Base64 of JSON {"i","t","v","s"}; the member is found by its API token t."""
    try:
        env = json.loads(base64.urlsafe_b64decode(header.encode("ascii")))
        tok, platform = env["t"], env["v"].split("-")[0]
    except (AttributeError, ValueError, KeyError, TypeError, binascii.Error):
        raise Err(401, "unauthorized", "X-AUTH missing or malformed")
    u = next((x for x in S["members"] if tok and x["token"] == tok), None)
    if u is None:
        raise Err(401, "unauthorized", "unknown token")
    u["platform"] = int(platform) if platform.isdigit() else None  # "v" reads platform-os-app version
    return u


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def handle_any(self):
        url = urlsplit(self.path)
        path = url.path.strip("/")
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        status, body = 200, None
        try:
            raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
            matches = [(r, mt) for r in ROUTES if (mt := r[1].match(path))]
            hit = next(((r, mt) for r, mt in matches if r[0] == self.command), None)
            if hit is None:
                raise Err(405 if matches else 404, "method_not_allowed" if matches else "not_found", path)
            (_, _, auth, fn), mt = hit
            try:
                b = json.loads(raw) if raw.strip() else None
            except ValueError:
                raise Err(400, "bad_json", "body is not valid JSON")
            with LOCK:
                m = authenticate(self.headers.get("X-AUTH")) if auth else None
                body = fn(m, q, b, *mt.groups())
        except Err as e:
            status, body = e.status, {"httpStatusCode": e.status, "code": e.code, "message": e.message}
        except Exception as e:  # a fault in this server still answers with an ErrorInfo body
            self.log_error("%r", e)
            status, body = 500, {"httpStatusCode": 500, "code": "server", "message": repr(e)}
        data = json.dumps(body, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = do_PUT = do_DELETE = handle_any


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def __init__(self, addr, ctx):
        super().__init__(addr, Handler)
        self.ctx = ctx

    def get_request(self):  # the TLS handshake runs in the request thread, not in the accept loop
        sock, addr = self.socket.accept()
        return self.ctx.wrap_socket(sock, server_side=True, do_handshake_on_connect=False), addr

    def handle_error(self, request, client_address):
        if not isinstance(sys.exc_info()[1], (ssl.SSLError, ConnectionError)):
            super().handle_error(request, client_address)


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--cert", required=True)
    ap.add_argument("--key", required=True)
    ap.add_argument("--port", type=int, default=443)
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
    a = ap.parse_args()
    load(a.data)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(a.cert, a.key)
    srv = Server((a.host, a.port), ctx)
    print(f"serving on https://{a.host}:{a.port}", flush=True)
    srv.serve_forever()


if __name__ == "__main__":
    main()
