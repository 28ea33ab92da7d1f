[
  {"id": 1, "category": "Scenery", "url": "${server}/wallpapers/1.png", "enabled": 1},
  {"id": 2, "category": "Scenery", "url": "${server}/wallpapers/2.png", "enabled": 1},
  {"id": 3, "category": "City", "url": "${server}/wallpapers/3.png", "enabled": 1}
]
