{
 "hotword": [
  {
   "title": "Weather this weekend",
   "title_link": "//news.example.com/weather-this-weekend",
   "news_date": "2026-12-14"
  },
  {
   "title": "Football scores",
   "title_link": "//news.example.com/football-scores",
   "news_date": "2026-12-14"
  },
  {
   "title": "New phone launch",
   "title_link": "//news.example.com/new-phone-launch",
   "news_date": "2026-12-14"
  },
  {
   "title": "Stock market today",
   "title_link": "//news.example.com/stock-market-today",
   "news_date": "2026-12-14"
  },
  {
   "title": "Best pasta recipe",
   "title_link": "//news.example.com/best-pasta-recipe",
   "news_date": "2026-12-14"
  },
  {
   "title": "Local elections",
   "title_link": "//news.example.com/local-elections",
   "news_date": "2026-12-14"
  },
  {
   "title": "Movie premieres",
   "title_link": "//news.example.com/movie-premieres",
   "news_date": "2026-12-14"
  },
  {
   "title": "Space station news",
   "title_link": "//news.example.com/space-station-news",
   "news_date": "2026-12-14"
  },
  {
   "title": "Marathon results",
   "title_link": "//news.example.com/marathon-results",
   "news_date": "2026-12-14"
  },
  {
   "title": "Electric cars",
   "title_link": "//news.example.com/electric-cars",
   "news_date": "2026-12-14"
  },
  {
   "title": "Music awards",
   "title_link": "//news.example.com/music-awards",
   "news_date": "2026-12-14"
  },
  {
   "title": "Travel deals",
   "title_link": "//news.example.com/travel-deals",
   "news_date": "2026-12-14"
  },
  {
   "title": "Coffee prices",
   "title_link": "//news.example.com/coffee-prices",
   "news_date": "2026-12-14"
  },
  {
   "title": "Tennis final",
   "title_link": "//news.example.com/tennis-final",
   "news_date": "2026-12-14"
  }
 ]
}
