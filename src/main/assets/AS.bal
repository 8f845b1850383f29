# tone's screen: positions in dip for a 320 x 480 screen. tone's _activity_create sets the labels'
# texts, moves the edit texts beside or under their labels, puts the seek bars right of the
# frequency fields (the lower one's right edge + 10 dip) and the sliders right of the lower
# fields, and centres the four icon buttons at the bottom. The interval column stands above the
# other two, as the duration slider, right of its label, reaches under it.
Label lfreqLabel 5 5 80 60
EditText lfreqEditText 87 10 70 45
Label ufreqLabel 5 70 80 60
EditText ufreqEditText 87 75 70 45
Label Label2 5 209 62 22
EditText EditText2 5 231 62 40
Label Label3 105 209 62 22
EditText EditText3 105 231 62 40
Label Label4 176 132 62 36
EditText EditText4 176 168 62 40
Button MusicalNotes 5 140 65 40 Notes
Button PlayButton 25 405 60 60 @button-play-icon.png
Button AutoScanBtn 95 405 60 60 @fastforward.png
Button StopButton 165 405 60 60
Button BackScanButton 235 405 60 60 @fastbackward.png
