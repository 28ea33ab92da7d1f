{"data": "${server}/live/live_cfg.json"}
