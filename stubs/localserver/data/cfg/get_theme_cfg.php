{
  "layer_themes": [],
  "themes": [
    {"theme_name": "Aurora", "theme_id": 101, "theme_like": 12, "zip_size": 0.1, "prime_tag": 0, "new_hot_tag": 1,
     "theme_preview": ["${server}/themes/previews/aurora.png", "${server}/themes/previews/aurora_2.png"],
     "category_name": ["Latest", "Nature"], "zip_url": "${server}/themes/Aurora.zip"},
    {"theme_name": "Neon City", "theme_id": 102, "theme_like": 30, "zip_size": 0.1, "prime_tag": 1, "new_hot_tag": 2,
     "theme_preview": ["${server}/themes/previews/neon.png"],
     "category_name": ["Latest", "City"], "zip_url": "${server}/themes/Neon%20City.zip"},
    {"theme_name": "Forest", "theme_id": 103, "theme_like": 5, "zip_size": 0.1, "prime_tag": 0, "new_hot_tag": 0,
     "theme_preview": ["${server}/themes/previews/forest.png"],
     "category_name": ["Nature"], "zip_url": "${server}/themes/Forest.zip"}
  ]
}
