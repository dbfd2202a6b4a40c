#!/usr/bin/env python3
"""Writes the placeholder art under src/main/assets (python3, standard library only).

Every .anu is in the format that sprite/SpriteLoader.loadSprite reads; each frame is a filled
rectangle record (flag 9, size and colour in the joints table), one more over each marker's area so
that the control shows, then the marker records (flag 15, whose first short indexes the last section,
SpriteData.markerSizes; FrameAnimator.getMarker(i) returns the i-th marker record of the frame, and
drawFrames draws records in order, markers not).  Each resource has one movie per componentNames entry, with no
pieces, so every component PNG is loaded but only the rectangles are drawn.  Frame coordinates are those of the 240x320
area the game centres, except for the screens GameView paints unshifted (resources 0, 46, 49
and 67), which use the 320x480 layout their code is written for.  The PNGs are small solid
images; mapdata.bin is the plainest map logic/MapData reads: ground on a 13x13 grid, no
buildings (those come from the server's building list).  Run: python3 tools/make_art.py
"""
import colorsys, os, re, struct, zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
OUT = os.path.join(ROOT, 'src', 'main', 'assets')
SRC = os.path.join(ROOT, 'src', 'main', 'java', 'com', 'lanbebex', 'dragonsanguo')


def java_table(path, start, end):
    text = open(os.path.join(SRC, path), encoding='utf-8').read()
    return text[text.index(start):text.index(end, text.index(start))]


NAMES = re.findall(r'"([^"]*)"', java_table('building/UiResourceTable.java', 'uiResourceNames =', '};'))
COMPONENTS = [re.findall(r'"([^"]*)"', row) for row in re.findall(
    r'\{([^{}]*)\}', java_table('building/UiResourceTable.java', 'componentNames =', '};').split('{', 1)[1])]
FACES = re.findall(r'faceFiles\.put\("\d+", "([^"]+)"\)', open(os.path.join(SRC, 'data2/GameData.java'), encoding='utf-8').read())

# ---------------------------------------------------------------- colours and PNG writing

def hsv(h, s, v, a=255):
    r, g, b = colorsys.hsv_to_rgb(h % 1.0, s, v)
    return (int(r * 255), int(g * 255), int(b * 255), a)


def rgb(c):
    return (c[0] << 16) | (c[1] << 8) | c[2]


def png(path, w, h, fill, rects=(), mask=None):
    """fill: RGBA; rects: (x, y, w, h, RGBA) painted on top; mask(x, y) False leaves a pixel clear."""
    px = [[fill] * w for _ in range(h)]
    for (rx, ry, rw, rh, c) in rects:
        for y in range(max(ry, 0), min(ry + rh, h)):
            for x in range(max(rx, 0), min(rx + rw, w)):
                px[y][x] = c
    raw = b''.join(b'\0' + bytes(v for x in range(w) for v in (px[y][x] if mask is None or mask(x, y) else (0, 0, 0, 0)))
                   for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    full = os.path.join(OUT, path)
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))
    COUNT['png'] += 1


COUNT = {'png': 0, 'anu': 0, 'bin': 0}
diamond = lambda w, h: (lambda x, y: abs(x + 0.5 - w / 2) / (w / 2) + abs(y + 0.5 - h / 2) / (h / 2) <= 1.0)

# ---------------------------------------------------------------- layout helpers (x, y, w, h)

FULL, RAW = (0, 0, 240, 320), (0, 0, 320, 480)
OKC, TWO = [(30, 280, 80, 26), (130, 280, 80, 26)], [(30, 290, 80, 24), (130, 290, 80, 24)]   # two buttons at the bottom
CLOSE, ROW, SEL = (176, 290, 56, 24), (24, 83, 193, 43), (22, 80, 197, 160)   # close button, selected list row, list


def col(n, x, y, w, h, dy):
    return [(x, y + i * dy, w, h) for i in range(n)]


def row(n, x, y, w, h, dx):
    return [(x + i * dx, y, w, h) for i in range(n)]


def bar(n, y=290, h=24):
    """n buttons side by side across the bottom of the 240-wide area."""
    w = (232 - 4 * (n - 1)) // n
    return [(4 + i * (w + 4), y, w, h) for i in range(n)]


def auto(n, y=34, x=8, cols=2, h=22, dy=26):
    w = (240 - 2 * x - 6 * (cols - 1)) // cols
    return [(x + (i % cols) * (w + 6), y + (i // cols) * dy, w, h) for i in range(n)]


def slots(n, x=26, w=100, y=84, dy=22):
    """rows of a list whose selected row takes two 22-pixel slots."""
    return col(n, x, y, w, 18, dy)

# ---------------------------------------------------------------- the sprites

# SPEC[r] = (sequences, frames per sequence, {(seq, frame): (shape, markers)}); a shape is a rectangle
# or a list of them (the menus draw one per row).  Frames not listed get a full background (frame 0)
# or a thin strip at the top.
SPEC = {}


def S(r, nseq, nfr, *items):
    """items are (seq, frame or range, shape[, markers]); a later item overrides an earlier one."""
    d = {}
    for it in items:
        for i in (it[1] if isinstance(it[1], range) else [it[1]]):
            d[(it[0], i)] = (it[2], it[3] if len(it) > 3 else [])
    SPEC[r] = (nseq, nfr, d)


def each(seq, first, rects):
    """state frames: frame first+k is drawn over control rects[k] (a selected tab, city, row...)."""
    return [(seq, first + k, m) for k, m in enumerate(rects)]


# 0 zhucaidan, raw 320x480: MainCityScreen (seq 0: 0 top bar, 1-3 country, 4-11 alerts, 12 bottom bar drawn
# at height-480, 13-18 pause, 19+ vip), MenuPanel (seq 1: ten cells), BuildingPageFactory menus (seqs 2-15)
S(0, 16, 40, (0, 0, (0, 0, 320, 30), [(8, 6, 150, 18), (170, 6, 100, 18)]), (0, 12, (0, 400, 320, 80)),
  (0, range(1, 4), (290, 4, 24, 22)), *[(0, i, (10 + 16 * ((i - 4) // 2), 34, 12, 12)) for i in range(4, 12)],
  (0, range(13, 19), (100, 200, 120, 24)), (0, range(19, 40), (270, 34, 40, 14)),
  (1, 0, row(10, 1, 344, 30, 48, 32), [(0, 344, 32, 48)]),
  *[it for q, n in {2: 7, 3: 4, 4: 2, 5: 4, 6: 5, 7: 4, 8: 6, 9: 7, 10: 4, 11: 1, 12: 4, 13: 3, 14: 4, 15: 3}.items()
    for it in ((q, 0, col(n, 200, 60, 116, 30, 44), [(200, 60, 116, 30)]), (q, 1, (200, 34, 116, 22)))])
# 1 neizheng: HeroTrainPanel (ids 53-65, 141 in seqs 1-2): sub frames 1-4, overlay 5-17 with markers 0-5;
# panel 65 (seq 2) has its overlay at frame 2
S(1, 3, 18, *[(q, range(1, 5), (20, 36, 200, 20)) for q in range(3)],
  *[(q, f, (20, 64, 200, 110), auto(6, y=70, x=28, dy=36, h=26)) for q in range(3) for f in list(range(5, 18)) + [2] * (q == 2)])
# 2 EquipUIRes: EquipmentPanel (seq 0), TroopActionPage (1), StaminaPanel (2), StoneUpgradePanel (3), AttributeWashPanel (4)
S(2, 5, 12, (0, 0, FULL, [(8, 30, 110, 16), (124, 30, 60, 16), (190, 30, 44, 16)] + row(5, 8, 228, 42, 20, 46)
                 + [(8, 252, 110, 16), (124, 252, 50, 16), (180, 252, 54, 16), (8, 270, 226, 16)] + bar(4)
                 + [(68 + 37 * (i % 4), 72 + 37 * (i // 4), 34, 34) for i in range(16)]), (0, 1, (8, 226, 226, 24)),
  (1, 0, (110, 50, 56, 162), [(118, y, 43, 22) for y in (55, 80, 106, 132, 159)] + [(190, 292, 46, 24)]),
  (2, 0, FULL, auto(6, y=100) + [CLOSE]), (3, 0, FULL, auto(13, y=140, cols=3)),
  (4, 0, FULL, auto(4) + [r for j in range(4) for r in ((8, 130 + 26 * j, 170, 22), (184, 130 + 26 * j, 48, 22))]
   + [(184, 292, 48, 22), (8, 240, 80, 20), (92, 240, 80, 20), (8, 264, 80, 20)]),
  *each(4, 1, col(3, 8, 130, 170, 22, 26)), *each(4, 4, col(8, 184, 130, 48, 22, 22)))
S(3, 8, 16, *[(q, range(16), (0, 0, 24, 24)) for q in range(8)])   # EquipIconRes: icon per type and grade
S(4, 4, 23, (0, 0, FULL, auto(8, y=60) + OKC), (0, range(1, 23), (84, 30, 72, 24)), (0, 20, (8, 200, 224, 60)))  # BuildingUpgradePanel
S(5, 1, 2, (0, 0, FULL, [(20, 40, 200, 20)] + col(3, 30, 90, 180, 34, 44) + [(150, 260, 70, 26)]), (0, 1, (20, 80, 200, 136)))
S(6, 1, 2, (0, 0, (16, 100, 208, 130)), (0, 1, [(31, 192, 64, 23), (147, 192, 63, 24)]))   # ConfirmPanel
S(7, 1, 6, (0, 0, (16, 96, 208, 150)), (0, 1, (28, 104, 184, 60)), (0, 3, (28, 104, 4, 4), [(30, 106, 180, 56)]),
  (0, 4, [(31, 192, 64, 23), (147, 192, 63, 24)]), (0, 5, (70, 171, 100, 64)))            # ConfirmDialog
S(8, 1, 121, (0, 0, FULL, [(120, 60, 100, 20), (120, 84, 100, 20), (120, 150, 100, 20), (120, 174, 100, 20),
                           (20, 220, 96, 20), (124, 220, 96, 20), CLOSE]), (0, 1, (10, 250, 60, 30)),
  (0, range(2, 6), (20, 56, 90, 50)), (0, range(6, 21), (20, 146, 90, 50)), (0, range(21, 121), (80, 250, 60, 30)))  # BuildingUpgradePage
S(9, 1, 2, (0, 0, FULL, [(20, 200, 200, 60), (70, 60, 100, 100), (20, 90, 40, 40), (180, 90, 40, 40)] + OKC))  # BuildTipScreen
S(10, 2, 2, (0, 0, FULL, auto(7) + [(8, 150, 224, 100)]), (1, 0, FULL, auto(9) + [(8, 160, 224, 60)] + bar(3)))  # SoldierStats, ResourceProduction
S(11, 3, 8, (0, 0, FULL, bar(5, y=262)), *[(0, i, (20 + 100 * (i % 2), 36, 90, 22)) for i in range(2, 6)],
  (0, 6, (8, 62, 224, 24)), (1, 0, FULL, OKC), *[(1, i, (20, 60 + 30 * i, 200, 24)) for i in (1, 2, 3)],
  (2, range(8), (0, 0, 10, 8)))                                   # TechUpgradePage, SpeedUpPage, arrows
cities, dirs = row(3, 20, 50, 60, 40, 70), row(4, 20, 150, 46, 30, 52)
S(12, 1, 21, (0, 1, (10, 40, 220, 150), cities + [(70, 100, 120, 24)] + dirs + OKC), (0, 12, (10, 40, 220, 60), cities + OKC),
  *each(0, 2, cities), *each(0, 5, dirs), *each(0, 13, cities), (0, range(18, 21), (20, 110, 200, 30)))   # CityNamePage 70, 71
S(13, 1, 4, (0, range(1, 4), (85, 107, 60, 21)))
S(14, 1, 4)
S(15, 1, 23, (0, 1, (10, 50, 220, 180), [(30, 60, 80, 20), (130, 60, 90, 20), (20, 100, 200, 120)] + OKC),
  (0, range(2, 23), (180, 30, 40, 24)))                           # BuildingPanel
# 16 LetterMilitaryUIRes: mail compose (5), lists (6), detail headers (7, 24), report detail (3, 9-23)
tabs = [(26, 109, 62, 17), (93, 109, 56, 17), (156, 111, 60, 18)]
detail = [(60, 40, 160, 18), (60, 62, 160, 18), (60, 84, 160, 18), (20, 110, 200, 160)] + OKC
S(16, 1, 25, (0, 1, (10, 40, 220, 4)), (0, 3, (0, 28, 240, 24)), (0, 9, (20, 100, 200, 4)),
  (0, 5, (10, 74, 220, 2), [(60, 50, 160, 20), (60, 80, 160, 20), (20, 110, 200, 130)] + OKC),
  (0, 6, (0, 60, 240, 16), col(5, 44, 86, 120, 18, 30) + col(5, 168, 86, 50, 18, 30) + bar(4)),
  (0, 7, (0, 30, 240, 4), detail), (0, 24, (0, 30, 240, 4), detail),
  (0, 10, tabs[0], [(26, 88, 130, 18), (160, 88, 60, 18), (200, 132, 30, 16)] + [(20 + 65 * (k % 3), 168 + 28 * (k // 3), 60, 12) for k in range(8)]),
  (0, 11, tabs[1], [(26, 88, 130, 18)] + [(30 + 100 * (i % 2), 140 + 30 * (i // 2), 80, 20) for i in range(4)]),
  (0, 12, tabs[2], [(26, 88, 130, 18), (20, 140, 200, 90)]), (0, range(22, 24), (156, 265, 66, 25)),
  *[(0, i, (20, 80, 200, 150)) for i in (2, 4, 8)], (0, range(13, 20), (200, 60, 24, 24)), (0, range(20, 22), (60, 132, 38, 16)))
S(17, 3, 15, (0, 0, FULL, bar(4)), (0, 1, FULL, bar(4)), (1, range(1, 15), (20, 30, 200, 20)),
  (2, range(8), (24, 82, 193, 36)), (2, 3, (30, 80, 16, 16)))     # ArmyPanel, SquadDetailPanel, rows, icon
S(18, 2, 2, (0, 1, (4, 36, 232, 150), col(4, 150, 80, 70, 22, 36) + [(8, 40, 226, 22)] + col(4, 8, 80, 136, 22, 36) + [(8, 230, 60, 20)] + bar(4)),
  (1, 1, (4, 56, 232, 100), [(20, 60, 200, 20), (20, 90, 200, 20)] + OKC + [(20, 120, 200, 20)]))   # ArmyMarchScreen
S(19, 2, 5, (0, 1, (4, 32, 232, 26), row(3, 8, 34, 70, 22, 76) + bar(6)), *each(0, 2, row(3, 8, 34, 70, 22, 76)))  # RecruitQueuePage
info = [(20, 40, 60, 18), (90, 40, 60, 18), (20, 66, 200, 18), (20, 92, 200, 18), (20, 118, 200, 50), (20, 176, 100, 18), (130, 176, 90, 18)]
S(20, 1, 12, (0, 0, FULL, [(4 + 47 * (i % 5), 256 + 30 * (i // 5), 44, 26) for i in range(10)] + info),
  (0, range(1, 6), (10, 30, 220, 170), info), (0, range(6, 12), (0, 0, 240, 24)))        # TileInfoPanel
S(21, 1, 4, (0, 1, SEL, slots(7, w=56) + [(8, 290, 52, 24), (64, 290, 52, 24), CLOSE]), (0, 2, ROW), (0, 3, (84, 106, 131, 18)))  # MineMapPanel
S(22, 1, 3, (0, range(1, 3), (20, 70, 200, 84), [(100, 80, 100, 24), (100, 120, 100, 24)] + OKC))     # CoordinatePickPanel
S(23, 1, 2, (0, 0, FULL, col(6, 50, 50, 140, 32, 40)))           # HomeMenu
acts = row(7, 4, 240, 30, 22, 33)   # 24 msn: AllianceTaskScreen: 0-5 names, 6 text, 7-12 detail, 13-19 actions, 20-25 select, 26 close
S(24, 1, 17, (0, 1, (4, 32, 232, 204), col(6, 8, 36, 110, 20, 26) + [(8, 192, 224, 40)] + col(6, 180, 36, 52, 20, 26) + acts
              + col(6, 120, 36, 56, 20, 26) + [CLOSE]), (0, 9, (8, 192, 224, 40)), (0, range(2, 5), (60, 4, 120, 24)),
  (0, range(6, 9), (0, 0, 110, 3)), *each(0, 10, acts))
S(25, 3, 2, (1, 0, (4, 30, 232, 30), [(8, 62, 226, 18), (8, 84, 100, 18), (8, 34, 110, 22), (122, 34, 110, 22)]
             + row(4, 8, 150, 52, 26, 58) + row(5, 8, 190, 42, 26, 46) + [CLOSE] + row(3, 8, 290, 52, 24, 58)),
  (2, 0, (28, 105, 189, 147)))                                    # AlliancePage
S(26, 1, 3, (0, 0, FULL, OKC))                                   # ListPage
S(27, 1, 4, (0, 0, FULL, [(24, 84, 193, 20)] + bar(4)), (0, 1, (0, 30, 240, 24)), (0, 3, (24, 84, 193, 20)),
  (0, 2, (24, 84, 193, 66), [(28, 86, 90, 16), (124, 86, 16, 16), (146, 86, 30, 16), (180, 86, 30, 16), (28, 106, 60, 16),
                             (92, 106, 60, 16), (156, 106, 60, 16)]))   # AllianceCityListPage
S(28, 1, 11, (0, 1, (0, 246, 240, 70), [(2 + 30 * (i % 8), 250 + 32 * (i // 8), 28, 28) for i in range(16)]),
  (0, range(2, 8), (24, 83, 193, 63), [(28, 86, 120, 16), (150, 86, 60, 16), (28, 106, 80, 16), (112, 106, 100, 16)]),
  (0, range(8, 11), (24, 83, 193, 19), [(28, 85, 180, 16)]))     # AllianceDiplomacy
S(29, 1, 2, (0, 1, (10, 40, 220, 200), [(20, 50, 200, 22), (20, 80, 200, 150)] + OKC))   # AllianceInfoPage
# 30 ckjd: StrongholdScreen (1-3, 13-22), MarchListPanel (4-8, 10, 11, 16), GeneralDetailPanel (9-12); AmountPage (seq 1)
S(30, 2, 23, (0, 1, (0, 30, 240, 30), [(8, 34, 110, 22), (122, 34, 110, 22)] + bar(4)),
  (0, 2, (4, 62, 232, 96), [(12, 66, 100, 18), (120, 66, 100, 18)] + row(6, 8, 130, 34, 22, 38)),
  (0, 3, (4, 62, 232, 40), [(12, 66, 100, 18), (120, 66, 100, 18)]), (0, 4, (0, 30, 240, 24)), (0, range(6, 8), (226, 62, 8, 20)),
  (0, 5, (24, 62, 193, 64), [(28, 64, 100, 16), (134, 64, 16, 16), (156, 64, 30, 16), (190, 64, 30, 16), (28, 84, 100, 16)]),
  (0, 8, (24, 62, 193, 21), [(24, 62, 193, 20)]), (0, range(10, 12), (0, 0, 240, 28)), (0, 12, CLOSE, [CLOSE]),
  (0, 9, (10, 30, 220, 250), [(20, 34, 200, 18), (20, 56, 200, 18)] + col(8, 150, 80, 70, 20, 24) + col(8, 20, 80, 120, 20, 24)),
  (0, range(13, 23), (12, 90, 216, 6)), (0, 16, (0, 286, 240, 32), bar(5)),   # 16 is not a bar: MarchListPanel's buttons
  (1, 1, (10, 40, 220, 120), [(20, 50, 200, 22), (20, 80, 200, 22), CLOSE] + row(2, 20, 120, 96, 26, 104)))
S(31, 1, 10, (0, 1, (0, 30, 240, 24)), (0, range(3, 9), (20, 60, 200, 100)),
  (0, 2, (4, 30, 232, 28), [(20, 34, 200, 18)] + auto(12, y=58, dy=24, h=20) + [(8 + 58 * (k % 4), 240 + 30 * (k // 4), 52, 24) for k in range(8)]),
  (0, 9, (10, 166, 220, 84), [(20 + 110 * (i % 2), 170 + 26 * (i // 2), 100, 22) for i in range(6)] + [(30, 284, 80, 26), (130, 284, 80, 26)]))
S(32, 1, 4, (0, 1, (10, 40, 220, 200), [(20, 50, 200, 22), (70, 90, 100, 24)] + OKC + [(20, 130, 200, 100)]),
  (0, range(2, 4), (20, 40, 200, 4)))                             # TigerTokenPage
S(33, 3, 11, (0, 0, FULL, [(8, 290, 52, 24), CLOSE, (64, 290, 52, 24), (120, 290, 52, 24)]), (0, range(1, 11), (0, 30, 240, 22)),
  (1, 0, SEL), (1, 1, (24, 83, 193, 21)), (1, 2, (24, 83, 193, 65), [(100, 129, 50, 18), (160, 129, 50, 18)]),
  (1, 3, (24, 83, 193, 87), row(4, 26, 149, 44, 18, 48)),            # AllianceMemberPage (ids 8, 9)
  (2, 1, (10, 40, 220, 70), [(20, 50, 200, 22), (40, 90, 70, 24), (130, 90, 70, 24)] + OKC),
  (2, 2, (20, 50, 200, 22)), (2, 3, (40, 90, 160, 24)))            # InvitePage (id 10)
S(34, 1, 2, (0, 1, (4, 30, 232, 180), [(20, 34, 200, 20)] + auto(10, y=60, dy=30) + OKC))   # ResourceStockPage
S(35, 1, 8, (0, 1, (0, 286, 240, 34), bar(7) + [(60 + 52 * (i % 3), 125 + 24 * (i // 3), 48, 18) for i in range(14)]),
  (0, 2, (8, 34, 108, 22)), (0, 3, (124, 34, 108, 22)), (0, range(6, 8), (58, 125, 160, 20)),
  (0, 4, (24, 83, 193, 63), [(28, 86, 100, 16), (132, 86, 60, 16), (28, 104, 100, 16), (132, 104, 60, 16), (198, 86, 16, 16)]),
  (0, 5, (24, 83, 193, 23), [(28, 86, 100, 16), (132, 86, 60, 16)]))   # CityListPage (ids 96, 97)
S(36, 1, 2, (0, 1, (10, 50, 220, 40), [(20, 60, 200, 24)] + OKC))   # RenamePage
S(37, 1, 5, (0, 1, (0, 286, 240, 34), bar(6) + [(130 + 50 * (i % 2), 105 + 24 * (i // 2), 46, 18) for i in range(11)]),
  (0, 2, (8, 34, 108, 22)), (0, 3, (24, 83, 193, 42), [(28, 86, 100, 16), (28, 104, 90, 16)]),
  (0, 4, (24, 83, 193, 23), [(28, 86, 100, 16)]))                 # InvitationListPage
S(38, 1, 3, (0, 1, SEL, bar(4) + row(3, 8, 40, 70, 18, 76) + slots(7)), (0, 2, ROW))   # AllianceInvitePage
S(39, 1, 2, (0, 1, (50, 80, 170, 100), [(60, 90, 150, 24), (60, 148, 150, 24)] + OKC))   # UnionCreateScreen
# 40 shop: TroopListPage (seq 0: overlay 1, list 2, row 3-5, titles 6-13, cursor 14), ExchangePage (1), UseItemPage (2)
S(40, 3, 20, (0, 1, (0, 286, 240, 34), [(8, 34, 110, 20), (122, 34, 110, 20)] + bar(7)), (0, 2, (20, 66, 200, 140)),
  (0, 3, (20, 68, 200, 42), [(24, 72, 24, 23), (52, 72, 100, 16), (52, 90, 50, 16), (106, 90, 60, 16), (156, 72, 40, 16),
                            (170, 90, 22, 16), (196, 90, 22, 16)]), (0, range(4, 6), (20, 68, 200, 42)),
  (0, range(6, 14), (0, 0, 240, 28)), (0, 14, (18, 66, 4, 46)),
  (1, 1, (10, 40, 220, 130), [(20, 50, 170, 20), (70, 80, 100, 24), (20, 112, 200, 20), (20, 140, 200, 20)] + OKC),
  (1, range(2, 20), (200, 50, 24, 24)), (2, 0, FULL, OKC), (2, 1, (20, 40, 200, 24)), (2, range(2, 20), (20, 70, 200, 150)))
# 41 shichang: seq 0 background; ResourceExchangePage seq 1; ResourceTradePanel (f0-6) and StockPanel (f7-12) seq 2;
# list rows seq 3; titles seq 4; TradeOrderPage (f0, footers 2-3) and CaravanPage (f4) seq 5
types, send, recv = row(4, 8, 40, 52, 26, 58), row(4, 8, 160, 52, 24, 58), row(4, 8, 192, 52, 24, 58)
stock = col(4, 110, 85, 50, 18, 22) + [(20, 190, 200, 22)]
S(41, 6, 14, (2, 0, (4, 36, 232, 72), types + [(70, 80, 100, 24)] + OKC), (2, range(1, 3), (70, 80, 100, 24)), *each(2, 3, types),
  (2, 7, (4, 80, 232, 140), stock + OKC), *each(2, 8, stock),
  (1, 0, (4, 126, 232, 94), [(20, 130, 96, 22), (124, 130, 96, 22)] + send + recv + OKC), (1, 1, (20, 40, 200, 30)),
  *each(1, 2, send + recv + [(20, 130, 96, 22), (6, 158, 228, 28), (124, 130, 96, 22), (6, 190, 228, 28)]),
  *each(3, 0, [(24, 81, 193, h) for h in (20, 46, 66, 20, 88, 20, 88, 20)]), (4, range(1, 5), (0, 30, 240, 24)),
  (5, 0, (0, 258, 240, 60), bar(4) + [(8, 262, 110, 24), (124, 262, 110, 24)]), (5, range(2, 4), (0, 256, 240, 2)),
  (5, 4, (0, 286, 240, 32), bar(4)))
S(42, 2, 4, (0, 0, FULL, [(4, 296, 52, 20), (8, 104, 180, 126)] + col(3, 72, 34, 160, 18, 22) + auto(10, y=240, x=4, cols=5, h=24, dy=28)
             + row(3, 64, 296, 52, 20, 60) + [(192, 104, 40, 126)] + col(3, 8, 34, 60, 18, 22)),
  (0, 1, (0, 0, 240, 30)), (0, 2, (60, 80, 120, 60)), (0, 3, (20, 60, 200, 160)),
  (1, 0, FULL, [(8, 34, 224, 240)] + row(3, 8, 290, 72, 24, 78)))    # ShoutScreen, BattleLogPage
S(43, 2, 10, (0, 1, SEL, [r for k in range(7) for r in ((26, 84 + 22 * k, 40, 18), (70, 84 + 22 * k, 100, 18))] + bar(5)),
  (0, range(2, 6), (0, 30, 240, 24)), (0, range(6, 10), (24, 83, 193, 44)),
  (1, 0, FULL, [(20, 60, 200, 24), (20, 100, 200, 24)] + OKC), (1, range(1, 5), (20, 140, 200, 30)))   # RankingScreen
S(44, 1, 3, (0, 0, FULL, auto(10, y=40, x=10, h=36, dy=44)), (0, 1, (0, 0, 240, 30)), (0, 2, (0, 30, 240, 6)))   # RewardMenuPage
S(45, 1, 2, (0, 1, (50, 56, 180, 112), col(3, 60, 60, 160, 26, 40) + OKC))   # ChangePasswordPanel
S(46, 1, 10, (0, 0, (20, 20, 280, 60)), (0, range(1, 6), (97, 396, 129, 56)), (0, range(6, 8), (14, 395, 76, 56)),
  (0, range(8, 10), (236, 395, 76, 56)))                          # MainMenu (raw)
S(47, 1, 8, (0, 1, (4, 36, 232, 116), auto(8, y=40, dy=28) + [(8, 290, 70, 24), (84, 290, 70, 24), (160, 290, 72, 24)]),
  (0, range(2, 4), (60, 180, 120, 30)), (0, range(4, 8), (190, 180, 40, 30)))   # MilitaryPage
S(48, 1, 4)
S(49, 1, 2, (0, 0, RAW, [(20, 40, 150, 20)] + col(6, 20, 64, 100, 18, 22) + [(20, 280, 280, 20), (50, 330, 150, 13)]),
  (0, 1, (6, 386, 256, 92), [(10 + 84 * (i % 3), 390 + 30 * (i // 3), 78, 26) for i in range(9)]))   # HeroTrainPage (raw)
S(50, 1, 2, (0, 0, FULL, row(4, 8, 40, 52, 22, 58) + [(176, 284, 56, 26), (20, 80, 200, 190)]))   # GuideScreen
S(51, 1, 3, (0, 0, FULL, bar(5)), (0, 1, (24, 99, 193, 86)), (0, 2, (25, 103, 109, 20)))   # LandListPanel
S(58, 1, 6, (0, 1, (4, 56, 232, 112), [(20, 60, 90, 24), (130, 60, 90, 24), (20, 100, 200, 22)] + row(4, 8, 140, 52, 26, 58)
             + [(8, 290, 70, 24), (84, 290, 70, 24), (160, 290, 72, 24)]), *each(0, 2, row(4, 8, 140, 52, 26, 58)))   # TroopPanel
S(59, 1, 3, (0, 1, SEL, slots(6, w=120) + [(8, 290, 52, 24), (64, 290, 52, 24)] + col(5, 150, 84, 66, 18, 22)
             + [(120, 290, 52, 24), CLOSE]), (0, 2, ROW))            # LegionListPage
S(60, 1, 2, (0, 1, (10, 56, 220, 114), [(20, 60, 200, 22), (20, 100, 200, 22), (20, 140, 96, 26), (124, 140, 96, 26)] + OKC))
tribute = row(4, 8, 40, 52, 22, 58) + row(4, 8, 70, 52, 22, 58)
S(61, 1, 2, (0, 1, (4, 36, 232, 160), tribute + [(8, 100, 224, 60), (8, 290, 70, 24), (84, 290, 70, 24), (8, 170, 224, 22), (160, 290, 72, 24)]))
S(62, 1, 2, (0, 1, (4, 36, 232, 180), tribute + row(4, 8, 100, 52, 22, 58) + [(8, 130, 224, 50), (8, 290, 70, 24), (84, 290, 70, 24),
                                                                            (160, 290, 72, 24), (8, 190, 224, 22)]))
S(63, 1, 3, (0, 1, SEL, [r for k in range(5) for r in ((62, 84 + 22 * k, 36, 18), (100, 84 + 22 * k, 70, 18))]
             + [(8, 196, 224, 34)] + col(5, 26, 84, 34, 18, 22) + bar(4)), (0, 2, ROW))   # RecruitPage
S(64, 1, 2, (0, 1, (4, 36, 232, 120), [(8, 40, 224, 22), (8, 66, 224, 60), (8, 130, 110, 22), (124, 130, 110, 22)] + bar(5)))
S(65, 1, 2, (0, 1, (4, 36, 232, 208), [(8, 90, 224, 150), (8, 40, 224, 20), (8, 64, 224, 20), CLOSE]))
S(66, 3, 2, (0, 1, (10, 36, 220, 120), [(20, 40, 40, 40), (20, 90, 200, 60)] + row(4, 8, 250, 52, 24, 58) + TWO),
  (2, 1, (10, 44, 220, 126), [(20 + 70 * (i % 3), 50 + 60 * (i // 3), 50, 50) for i in range(6)] + TWO),
  (1, 0, FULL, TWO))                                              # AllianceCreatePage
S(67, 1, 3, (0, 0, (10, 290, 300, 150), [(20, 300, 280, 120)]), (0, range(1, 3), (292, 420, 12, 12)))   # MessagePanel (raw)
S(68, 1, 11, (0, 1, (4, 60, 232, 160), [(100, 70, 40, 22)] + auto(6, y=140, dy=26, h=22) + OKC),
  (0, 2, (4, 36, 232, 170), row(4, 8, 40, 52, 26, 58) + [(8, 80, 224, 120)] + OKC), *each(0, 3, row(4, 8, 40, 52, 26, 58)),
  (0, 7, (4, 116, 232, 38), [(8, 120, 40, 30), (192, 120, 40, 30)] + auto(4, y=190) + OKC),
  (0, range(8, 11), (60, 80, 120, 80)))                           # FiefBuildPage
S(69, 1, 3, (0, 1, SEL, col(6, 26, 84, 90, 20, 25) + col(6, 120, 84, 96, 20, 25)),
  (0, 2, (24, 83, 193, 70), [(30, 130, 60, 16), (40, 108, 80, 20), (130, 108, 80, 20), (130, 130, 60, 16)] + bar(4)))   # HeroPickerPage
S(70, 1, 2, (0, 0, FULL, OKC + [(8, 220, 224, 56)]))             # TraitsPanel
S(71, 1, 2, (0, 0, FULL, [(30, 284, 80, 26), (130, 284, 80, 26)]))   # GeneralDetail
S(72, 1, 2, (0, 0, FULL, [CLOSE, (105, 111, 24, 24), (138, 126, 24, 24), (105, 140, 24, 24), (138, 156, 24, 24), (105, 170, 24, 24)]))   # EquipPage
RAW_RES = (0, 46, 49, 67)


def hue(r, s, i):
    return r * 0.161 + s * 0.29 + i * 0.137


def frame_colour(r, s, i, shape):
    """backgrounds dark, panels darker than controls and states, so white or yellow text stays readable"""
    area = shape[2] * shape[3] * (0.5 if r in RAW_RES else 1)
    h = hue(r, s, i)
    return hsv(h, 0.45, 0.22) if area >= 40000 else hsv(h, 0.5, 0.32) if area >= 8000 else hsv(h, 0.6, 0.46)


def lum(c):
    """relative luminance (WCAG) of an RGBA colour"""
    lin = lambda v: v / 12.92 if v <= 0.03928 else ((v + 0.055) / 1.055) ** 2.4
    return 0.2126 * lin(c[0] / 255.0) + 0.7152 * lin(c[1] / 255.0) + 0.0722 * lin(c[2] / 255.0)


def marker_colours(h, marks):
    """one per marker: a hue a fifth of a turn or more from the frame's (h), not that of an earlier marker within 16 pixels;
    value 0.34 or less (the state frames have 0.46) and luminance 0.07 or less, so white or yellow text keeps 5:1 over it"""
    near = lambda a, b: all(a[j] < b[j] + b[j + 2] + 16 and b[j] < a[j] + a[j + 2] + 16 for j in (0, 1))
    picks = []
    for m in marks:
        used = {p for p, n in zip(picks, marks) if near(m, n)}
        picks.append(next(p for p in range(len(marks)) if p not in used))
    colours = []
    for p in picks:
        v, hp = 0.34, h + 0.2 + 0.2 * (p % 4) + 0.1 * (p // 4)
        while lum(hsv(hp, 0.6, v)) > 0.07:
            v -= 0.02
        colours.append(hsv(hp, 0.6, v))
    return colours


def anu(r):
    nseq, nfr, frames = SPEC.get(r, (2, 4, {}))
    joints, sizes, blocks, parts, pairs = [], [], [], [], []
    idx = lambda table, item: table.index(item) if item in table else (table.append(item) or len(table) - 1)
    for s in range(nseq):
        pairs.append((len(parts), len(parts) + nfr - 1))
        for i in range(nfr):
            shape, marks = frames.get((s, i), (None, []))
            shape = shape or ((RAW if r in RAW_RES else FULL) if i == 0 else (0, 0, 240, 14))
            rects = shape if isinstance(shape[0], tuple) else [shape]
            entries = []
            for k, (x, y, w, h) in enumerate(rects):   # flag 9 (F8): fillRect from the joints table
                c = frame_colour(r, s, i + 3 * k, (x, y, w, h))
                entries.append((idx(joints, (w, h, rgb(c))), x, y, 9))
            fills = sorted(zip(marks, marker_colours(hue(r, s, i), marks)), key=lambda q: -q[0][2] * q[0][3])
            entries += [(idx(joints, (w, h, rgb(c))), x, y, 9) for (x, y, w, h), c in fills]   # each marker's shape, larger under smaller
            entries += [(idx(sizes, (w, h)), x, y, 15) for (x, y, w, h) in marks]   # flag 15 (F64): marker
            parts.append(len(blocks))
            blocks.append(entries)
    name = NAMES[r].encode()   # read in this order by SpriteLoader.loadSprite: header, sequences, parts, blocks
    b = struct.pack('>hH', 0, len(name)) + name + struct.pack('>b', nseq) + b''.join(struct.pack('>hh', *q) for q in pairs)
    b += struct.pack('>h', len(parts)) + b''.join(struct.pack('>hbhh', q, 0, 0, 0) for q in parts)
    b += struct.pack('>hh', 4 * sum(len(e) for e in blocks), len(blocks))
    b += b''.join(struct.pack('>h', len(e)) + b''.join(struct.pack('>hhhb', *t) for t in e) for e in blocks)
    b += struct.pack('>hb', 0, len(COMPONENTS[r])) + struct.pack('>h', 0) * len(COMPONENTS[r])  # movies, no pieces
    b += struct.pack('>hh', 0, 0)                                                              # boxes, links
    b += struct.pack('>h', len(joints)) + b''.join(struct.pack('>hhi', *j) for j in joints)
    b += struct.pack('>h', 0)                                                                  # extras
    b += struct.pack('>h', len(sizes)) + b''.join(struct.pack('>hh', *z) for z in sizes)
    os.makedirs(os.path.join(OUT, 'hei'), exist_ok=True)
    open(os.path.join(OUT, 'hei', NAMES[r] + '.anu'), 'wb').write(bytes(b))
    COUNT['anu'] += 1

# ---------------------------------------------------------------- images

GLYPHS = ['111101101101111', '010110010010111', '111001111100111', '111001111001111', '101101111001001',
          '111100111001111', '111100111101111', '111001001001001', '111101111101111', '111101111001111',
          '000010000010000', '001001010100100', '000010111010000', '000000111000000', '101001010100101']
DIGIT_SIZES = [(7, 10)] * 4 + [(5, 7)] + [(5, 8)] * 4     # GameData.SIZES: glyph width and height per strip


def digits(i, fw, fh, colour):
    sc = 2 if fw >= 7 else 1
    ox, oy = (fw - 3 * sc) // 2, (fh - 5 * sc) // 2
    rects = [(g * fw + ox + (k % 3) * sc, oy + (k // 3) * sc, sc, sc, colour)
             for g, bits in enumerate(GLYPHS) for k in range(15) if bits[k] == '1']
    png('hei/a%d.png' % i, 15 * fw + 1, fh, (0, 0, 0, 0), rects)


def cells(path, cols, rows, cw, ch, seed):
    png(path, cols * cw, rows * ch, (0, 0, 0, 0),
        [(c * cw, r * ch, cw, ch, hsv(seed + (r * cols + c) * 0.13, 0.6, 0.8)) for r in range(rows) for c in range(cols)])


def images():
    for i, (fw, fh) in enumerate(DIGIT_SIZES):
        digits(i, fw, fh, hsv(0.12 + i * 0.21, 0.35 if i % 2 else 0.8, 1.0))
    sized = {'biankuang': (96, 120), 'ws': (64, 64), 'bs': (64, 64), 'kw': (72, 36), 'kwb': (108, 8), 'zbk': (37, 37),
             'tittleback': (32, 48), 'lb': (220, 20), 'biglb': (32, 40), 'zuobiao': (48, 24), 'tm1': (16, 16)}
    names = sorted({c for row_ in COMPONENTS for c in row_} | set(sized) | {'ztx', 'input', 'xx', 'kaiguan'})
    for k, n in enumerate(names):
        if n in ('wsw', 'tb', 'ztx', 'loading', 'input', 'xx', 'kaiguan', 'zbk'):
            continue
        w, h = sized.get(n, (16, 16))
        png('hei/%s.png' % n, w, h, hsv(k * 0.077, 0.5, 0.3 if n in ('tm1', 'lb', 'tittleback') else 0.7))
    cells('hei/wsw.png', 3, 1, 13, 13, 0.0)          # three 13x13 country icons
    cells('hei/tb.png', 5, 5, 24, 23, 0.3)           # 24 item icons of 24x23
    cells('hei/ztx.png', 8, 4, 24, 23, 0.6)          # troop icons of 24x23
    cells('hei/kaiguan.png', 2, 1, 20, 16, 0.4)      # toggle off / on halves
    png('hei/xx.png', 22, 11, (0, 0, 0, 0), [(0, 0, 13, 11, hsv(0.1, 0.7, 0.9)), (14, 0, 8, 11, hsv(0.5, 0.3, 0.7))])
    png('hei/zbk.png', 37, 37, (255, 255, 0, 255), mask=lambda x, y: min(x, y, 36 - x, 36 - y) < 2)
    png('hei/loading.png', 137, 57, (0, 0, 0, 0), [(0, 0, 60, 21, hsv(0.33, 0.7, 0.8)), (0, 21, 60, 21, hsv(0.33, 0.3, 0.35)),
                                                   (0, 44, 137, 13, hsv(0.6, 0.4, 0.6))])
    keys = [(x, y, 28 if y < 100 else 45, 44) for y in (0, 52) for x in (0, 36, 72, 109, 147)] + [(x, 105, 45, 44) for x in (0, 65, 130)]
    png('hei/input.png', 176, 150, hsv(0.6, 0.3, 0.2), [(x + 1, y + 1, w - 2, h - 2, hsv(0.6, 0.3, 0.55)) for x, y, w, h in keys])
    png('logo.png', 120, 60, hsv(0.08, 0.7, 0.8))
    for i in range(1, 7):
        png('banners/%d.png' % i, 40, 40, hsv(i / 6.0, 0.7, 0.85))
    for i in range(1, 6):
        png('help/%d.png' % i, 24, 32, hsv(0.55 + i * 0.07, 0.4, 0.35))
    for n, k in [('fog_01', 2), ('fog_02', 2), ('rain_01', 3), ('rain_02', 3), ('rain_03', 3)] + [('sunny_0%d' % i, 4) for i in range(1, 6)]:
        png('weather/%s.png' % n, 120 if k == 2 else 32, 40 if k == 2 else 32, hsv(0.1 * k, 0.2, 0.9, 60))
    for k, n in enumerate(sorted(set(FACES))):
        png('face/%s.png' % n, 40, 40, hsv(k * 0.031, 0.5, 0.75))
    # city map (logic/CityMapView) and world map (logic/WorldMap): tiles are 70x36 diamonds
    build = ['zzs', 'bq', 'gg', 'jt', 'ck', 'lc', 'js', 'bb', 'qb', 'hg', 'dj', 'zc', 'yg', 'll', 'cqj']
    city = ['cq1', 'cq3', 'cq2', 'cq4', 'cb1', 'cb2', 'cb3', 'cb4']
    inner = [b + s for s in ('_02', '_03') for b in build] + [c + s for s in ('_01', '_02', '_03') for c in city] \
        + [u + s for s in ('_02', '_03') for u in ('mc', 'tk', 'sk', 'lt', 'ck', 'lc')] + ['fct0', 'fct1', 'fct2', 'mapx1', 'mapx2', 'mapx3']
    for k, n in enumerate(dict.fromkeys(inner)):
        png('MapInImage/%s.png' % n, 50, 40, hsv(k * 0.047, 0.55, 0.8 if n.endswith('3') else 0.65))
    outer = ['m2', 'm3', 'm4', 'wyj', 'wnpc', 'tree', 'tk', 'sk', 'lt', 'wnpc1', 'gold-x', 'wfx', 'flog2', 'flog3', 'flog', 'xy',
             'w0', 'w1', 'w2', 's0', 's1', 's2', 'q0', 'q1', 'q2', 'xc1', 'xc2', 'xc3', 'hc']
    png('MapOutImage/mn.png', 70, 36, hsv(0.3, 0.4, 0.45), mask=diamond(70, 36))
    for k, n in enumerate(outer):
        png('MapOutImage/%s.png' % n, 40, 46, hsv(k * 0.071, 0.6, 0.75))

# ---------------------------------------------------------------- mapdata.bin (logic/MapData)

ORDER = [24, 1, 4, 25, 2, 7, 6, 0, 12, 5, 3, 15, 14, 9, 26, 11, 16, 13, 10]   # MapData.imageOrder
GROUND, LAYERS, N = (29, 30, 31), (32, 33, 34, 17), 37                      # 37 images: tileIndexes go to 36


def mapdata():
    sizes = {}
    for i in range(N):
        w, h = (70, 36) if i in GROUND else (40, 20) if i in LAYERS else (50, 40)
        sizes[i] = (w, h)
        c = {29: hsv(0, 0, 0.3), 30: hsv(0.3, 0.5, 0.5), 31: hsv(0.1, 0.4, 0.6)}.get(i, hsv(i * 0.081, 0.5, 0.7))
        png('MapInImage/m%02d.png' % i, w, h, c, mask=diamond(w, h) if i in GROUND else None)   # ground, road, filler: diamonds
    sarr = lambda v: struct.pack('>h', len(v)) + b''.join(struct.pack('>h', x) for x in v)
    b = bytearray([N])
    for i in range(N):
        n = ('/m%02d.png' % i).encode()
        b += bytes([len(n)]) + n
    b += struct.pack('>h', N) + b''.join(sarr([i, 0, 0, sizes[i][0], sizes[i][1]]) for i in range(N))   # sprites
    b += sarr([GROUND[0], 0, GROUND[1], 0, GROUND[2], 0])                      # frameSprites: ground frames 0-2
    kinds = [ORDER[n] if n < len(ORDER) else 27 + n - len(ORDER) for n in range(21)]   # building types 1-21
    b += struct.pack('>h', 21) + b''.join(struct.pack('>h', 1) + sarr([k, 0, 0]) for k in kinds)   # groundFrames
    b += struct.pack('>h', 4) + b''.join(struct.pack('>hh', 1, 1) + sarr([k, 0, 0]) for k in LAYERS)   # layerFrames
    b += struct.pack('>i', 13)
    for x in range(13):   # ground type 2 (frame 1) everywhere, type 3 (frame 2) along a cross of roads
        b += struct.pack('>i', 13) + b''.join(struct.pack('>i', 3 if 6 in (x, y) else 2) for y in range(13))
    open(os.path.join(OUT, 'mapdata.bin'), 'wb').write(bytes(b))
    COUNT['bin'] += 1


if __name__ == '__main__':
    for r, name in enumerate(NAMES):
        if name:
            anu(r)
    images()
    mapdata()
    print('wrote %(anu)d .anu, %(png)d .png, %(bin)d mapdata.bin under' % COUNT, os.path.normpath(OUT))
