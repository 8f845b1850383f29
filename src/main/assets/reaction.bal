# layout reaction: one label, so that its designer script LS_reaction runs through the loader.
Label Label1 10 10 300 40 reaction
