# layout 2: one label, so that its designer script LS_2 runs through the loader.
Label Label1 10 10 300 40 2
