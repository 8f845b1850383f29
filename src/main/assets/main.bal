# main's screen: positions in dip for a 320 x 480 screen (the title bar takes the rest).
# main sets the buttons' texts from the strings file.
Button ToneButton 5 5 152 40 Tone Generator
Button SpectrumButton 163 5 152 40 Audio Spectrum
Button ShareButton 5 50 100 40 Share
Button RecordButton 110 50 100 40 Record
Button OutputButton 215 50 100 40 Output
Panel GraphPanel 0 95 320 170
Panel WavePanel 0 270 320 120
