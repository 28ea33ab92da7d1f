{"data": "${server}/live/ripple_cfg.json"}
