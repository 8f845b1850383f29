package yyy.MMUSE;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import java.util.Arrays;

public class plot extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    public double[] _xseries = null;
    public double[] _yseries = null;
    public double[] _xseriestmp = null;
    public double[] _yseriestmp = null;
    public double[] _zseriestmp = null;
    public double _xstart = 0.0;
    public double _xend = 0.0;
    public double _ystart = 0.0;
    public double _yend = 0.0;
    public double _peakfreq = 0.0;
    public double _offsetx = 0.0;
    public double _offsety = 0.0;
    public String _peaklabel = "";
    public String _unitlabel = "";
    public String _freqlabel = "";
    public int _fft_flag = 0;
    public int _plot = 0;
    public int _dataplot = 0;
    public boolean _autoscale = false;
    public int _samplecount = 0;
    public String _wavfile = "";
    public int _ibuf = 0;
    public boolean _bufreach_eof = false;
    public int _datalen = 0;
    public double _datapos = 0.0;
    public int _samplingrate = 0;
    public long _filelen = 0L;
    public RandomAccessFile _audiofile = null;
    public int _wav_bitpsample = 0;
    public int _wav_chans = 0;
    public double _sampling_scale = 0.0;
    public double _windowpeakfreq = 0.0;
    public double _rawpeakfreq = 0.0;
    public double _stepsize = 0.0;
    public double _laststepsize = 0.0;

    public boolean _plotgraph() throws Exception {
        try {
            _stepsize = 1.0;
            // nfft is 2^18 + 2 = 262146. Both sample buffers use this size, and the read loops
            // stop before index reaches nfft.
            long nfft = (long) (Common.Power(2.0, 18.0) + 2.0);
            int nfftLen = (int) nfft;
            float[] isamp = new float[nfftLen];
            float[][] spec1 = new float[1][];
            for (int i0 = 0; i0 < 1; i0++) {
                spec1[i0] = new float[3];
            }
            double[] inRDigit = new double[nfftLen];
            double[] inLDigit = new double[nfftLen];
            _filelen = 0L;
            String[] basestr = new String[3];
            Arrays.fill(basestr, "");
            ByteConverter c = new ByteConverter();
            c.setLittleEndian(true);
            _plot = 1;
            _xstart = 1E15;
            _xend = 0.0;
            _ystart = 1E15;
            _offsetx = 1E15;
            _yend = 0.0;
            _offsety = 0.0;
            _fft_flag = 1;
            if (_dataplot != 1) {
                _unitlabel = BA.ObjectToString(main._s.Get("Amplitude"));
                _freqlabel = BA.ObjectToString(main._s.Get("Audio_Spectrum"));
                _fft_flag = 1;
            } else {
                _unitlabel = BA.ObjectToString(main._s.Get("Amplitude"));
                _freqlabel = BA.ObjectToString(main._s.Get("Audio_Spectrum"));
                _fft_flag = 1;
            }
            _wavfile = main._wavfilepath;
            _audiofile.Initialize2(_wavfile, main._wavfilename, false, true);
            _ibuf = 1024;
            int ilenInput = _readwavheader();
            // A non-positive length from _readwavheader skips the read loop entirely, so nothing
            // is read.
            boolean eod = Common.Not(ilenInput > 0);
            // bytes per frame (all channels)
            int offset = (int) ((_wav_chans * _wav_bitpsample) / 8.0);
            _sampling_scale = 1.0 / _samplingrate;
            for (long idat = 0L; idat <= nfft - 1L; idat++) {
                inRDigit[(int) idat] = 0.0;
                inLDigit[(int) idat] = 0.0;
            }
            double frameBytes = offset;
            // 8-bit WAV samples are unsigned around 128, so subtracting 128 centres them on zero.
            // 16-bit samples are already signed.
            int bias = _wav_bitpsample == 8 ? 128 : 0;
            int bytesPerSample = _wav_bitpsample == 16 ? 2 : 1;
            double windowStart = main._windowstart;
            double windowEnd = main._windowend;
            // Swapping the bounds makes the window order irrelevant.
            if (windowStart > windowEnd) {
                double tmp = windowStart;
                windowStart = windowEnd;
                windowEnd = tmp;
            }
            // This converts seconds to a byte offset: seconds × rate × frameBytes. For example,
            // 0.5 s at 44100 Hz with 4-byte frames gives 88200. The result is clamped to
            // 0..ilenInput.
            long istart = (long) Common.Min(Common.Max(0.0, windowStart / _sampling_scale * frameBytes), ilenInput);
            long iend = (long) Common.Min(Common.Max(0.0, windowEnd / _sampling_scale * frameBytes), ilenInput);
            // An empty or inverted window falls back to the whole data chunk.
            if (iend <= istart) {
                iend = ilenInput;
                istart = 0L;
            }
            // The start is floored to a whole frame so every read begins on the first channel of a
            // frame.
            long istartData = (long) (Common.Floor(istart / frameBytes) * frameBytes);
            if (istartData < 0L) {
                istartData = 0L;
            }
            long iendData = Common.Round(iend / frameBytes) * offset;
            // 44 bytes of WAV header precede the samples
            long idat = 44L + istartData;
            // _datalen uses the same origin as istartData and iendData, so the end test compares
            // like with like.
            _datalen = (int) istartData;
            _datapos = 0.0;
            _bufreach_eof = false;
            long index = 0L;
            while (Common.Not(eod)) {
                int bufLen = _ibuf;
                int readLen;
                int datalen = _datalen;
                // The last chunk is shortened so no byte past iendData is consumed.
                if (datalen + bufLen > iendData) {
                    _bufreach_eof = true;
                    readLen = (int) (iendData - datalen);
                } else {
                    readLen = bufLen;
                }
                int frames = (int) (readLen / frameBytes);
                byte[] samples = new byte[frames];
                byte[] playBytes = new byte[bufLen];
                if (readLen <= 0) {
                    eod = true;
                }
                _audiofile.ReadBytes(playBytes, 0, readLen, idat);
                // Reading stops once the buffers are full. Index 0 is never written, because index
                // is incremented before use.
                if (index + 1L >= nfft) {
                    eod = true;
                }
                if (eod) {
                    break;
                }
                if (bytesPerSample != 2) {
                    int chanStep = _wav_chans;
                    int limit = bufLen - chanStep;
                    int i = 0;
                    int step;
                    for (int count = 0; ((chanStep > 0 && i <= limit) || (chanStep < 0 && i >= limit))
                            && count + 1 < frames && index + 2L <= nfft; count += step, i += chanStep) {
                        index += 1L;
                        int ind = (int) index;
                        inRDigit[ind] = playBytes[i] - bias;
                        step = _wav_chans;
                        if (step > 2) {
                            inLDigit[ind] = playBytes[i + 1] - bias;
                        }
                    }
                } else {
                    // The little-endian setting made earlier decodes each byte pair as one signed
                    // 16-bit sample.
                    short[] value = c.ShortsFromBytes(playBytes);
                    int limit = bufLen - offset;
                    int i = 0;
                    int count = 0;
                    while (((offset > 0 && i <= limit) || (offset < 0 && i >= limit)) && count < frames
                            && index + 2L <= nfft) {
                        index += 1L;
                        int ind = (int) index;
                        // A byte offset is halved to get a short index. For example, byte 8
                        // becomes short 4, the first channel of the third 4-byte frame.
                        double pos = i / 2.0;
                        inRDigit[ind] = value[(int) pos];
                        int chanStep = _wav_chans;
                        if (chanStep > 2) {
                            inLDigit[ind] = value[(int) (pos + 1.0)];
                        }
                        count += chanStep;
                        i += offset;
                    }
                }
                int currentLen = _datalen;
                // This is the time in seconds at the start of the chunk just decoded: bytes /
                // frameBytes / rate.
                _datapos = currentLen * _sampling_scale / frameBytes;
                _datalen = currentLen + readLen;
                if (_datalen >= iendData) {
                    eod = true;
                }
                // The file position advances by the bytes actually requested, which keeps it in
                // step with _datalen.
                idat += (long) readLen;
            }
            _audiofile.Close();
            long icount = index > nfft ? nfft : index;
            // The length is rounded down to a multiple of 4. For example, 10001 becomes 10000.
            long lenData = (long) (Common.Floor(icount / 4.0) * 4.0);
            Common.LogImpl("419005589", "LenData=" + BA.NumberToString(lenData), 0);
            // After this call the two arrays are read as the real and imaginary parts of each bin.
            long lenfft = _compute_fft(inRDigit, inLDigit, lenData);
            Common.LogImpl("419005605",
                    "Lenfft=" + BA.NumberToString(lenfft) + "Sampling Rate=" + BA.NumberToString(_samplingrate), 0);
            // This is the bin width in Hz. For example, 44100 / 65536 is about 0.673 Hz per bin.
            double fftScaleFactor = (double) _samplingrate / lenfft;
            // At most 32768 bins are kept for plotting.
            int sampleCount = (int) Common.Min(lenfft, Common.Power(2.0, 15.0));
            _samplecount = sampleCount;
            float[] freq = new float[sampleCount];
            float[] spec = new float[sampleCount];
            _yend = 0.0;
            // The loop starts at bin 1, so the DC bin never becomes the peak. It is also forced to
            // zero below.
            for (long k = 1L; k <= sampleCount - 1; k++) {
                int i = (int) k;
                freq[i] = (float) (k * fftScaleFactor);
                double re = inRDigit[i];
                double im = inLDigit[i];
                double magnitude = Common.Sqrt(re * re + im * im);
                float f = (float) (magnitude / lenfft);
                spec[i] = f;
                if (f > _yend) {
                    _yend = f;
                    _peakfreq = freq[i];
                }
            }
            float xmin = 0.0F;
            spec[0] = 0.0F;
            freq[0] = 0.0F;
            // The x range ends at the highest bin frequency or 3000 Hz, whichever is lower. It is
            // always at least 1.5 × the peak. For example, a 2500 Hz peak gives 3750.
            float xfinal = (float) Common.Max(Common.Min(3000.0, freq[(int) Common.Floor(_samplecount - 1)]),
                    _peakfreq * 1.5);
            _xend = xfinal;
            _xstart = 0.0;
            _ystart = 0.0;
            Common.LogImpl("419005628", "Xfinal= " + BA.NumberToString(xfinal) + " yend=" + BA.NumberToString(_yend), 0);
            // With fewer than two bins no series is built, but the method still returns true.
            if (sampleCount <= 1) {
                float[][] basepts = new float[1][];
                for (int i0 = 0; i0 < 1; i0++) {
                    basepts[i0] = new float[3];
                }
                Common.ToastMessageShow(BA.ObjectToCharSequence("Not enough data to plot graph!"), true);
            } else {
                _xseries = new double[sampleCount];
                _yseries = new double[sampleCount];
                _rawpeakfreq = _peakfreq;
                if (_plot == 3) {
                    _xseriestmp = new double[1];
                    _yseriestmp = new double[1];
                    _zseriestmp = new double[1];
                }
                double xs = _xstart;
                double xe = _xend;
                if (xs > xe - xs && _autoscale) {
                    xmin = (float) xs;
                }
                _xstart = 0.0;
                _xend = xe - xmin;
                if (_autoscale) {
                    // _laststepsize is the step chosen by the previous call, so the limits are
                    // scaled by that call's axis unit.
                    if (graph._usefreqlimits) {
                        if (_xstart < graph._lowerlimit * _laststepsize) {
                            _xstart = graph._lowerlimit * _laststepsize;
                        }
                        if (_xend > graph._upperlimit * _laststepsize) {
                            _xend = graph._upperlimit * _laststepsize;
                        }
                        // strongest peak inside the visible frequency range
                        _windowpeakfreq = 0.0;
                        int last = _samplecount - 1;
                        double best = 0.0;
                        for (int j = 0; j <= last; j++) {
                            float amplitude = spec[j];
                            // Using >= lets the highest-frequency bin win among equal amplitudes.
                            if (amplitude >= best) {
                                float fr = freq[j];
                                if (fr >= _xstart && fr <= _xend) {
                                    _windowpeakfreq = fr;
                                    best = amplitude;
                                }
                            }
                        }
                        _peakfreq = _windowpeakfreq;
                        // If no bin in range is above zero, the unfiltered maximum is kept as
                        // yend.
                        if (best > 0.0) {
                            _yend = best;
                        }
                    } else {
                        _peakfreq = _rawpeakfreq;
                        // This gives a 100 Hz window near the peak, starting 50 Hz below it,
                        // rounded down to 10 Hz and never below 0. For example, a peak of 437.8 Hz
                        // gives 380 to 480.
                        _xstart = Common.Max(0.0, Common.Floor(Common.Floor(_peakfreq) / 10.0) * 10.0 - 50.0);
                        _xend = _xstart + 100.0;
                    }
                }
                double xrange0 = _xend - _xstart;
                // Spans of 7000 Hz or more are shown in kHz.
                if (xrange0 >= 7000.0) {
                    _peaklabel = BA.ObjectToString(main._s.Get("Frequency_in_kHz"));
                    _stepsize = 1000.0;
                } else if (xrange0 > 3.0) {
                    _peaklabel = BA.ObjectToString(main._s.Get("Frequency_in_Hz"));
                    _stepsize = 1.0;
                } else {
                    _peaklabel = BA.ObjectToString(main._s.Get("Frequency_in_Hz"));
                    _stepsize = 1.0;
                }
                // The step is kept for the frequency-limit scaling on the next call.
                _laststepsize = _stepsize;
                float gain = 1.0F;
                double ye0 = _yend;
                double ys0 = _ystart;
                // Large amplitudes are divided by 1000 and small ones by 0.1. The suffix does not
                // pile up across calls because _unitlabel is reset at the start of each call.
                if (ye0 - ys0 > 3000.0 && ye0 > 3000.0) {
                    _unitlabel = _unitlabel + " (X1000)";
                    gain = 1000.0F;
                } else if (ye0 - ys0 <= 1.0 && Common.Abs(ye0) <= 1.0) {
                    _unitlabel = _unitlabel + " (X0.10)";
                    gain = 0.1F;
                }
                for (int i = 0; i <= sampleCount - 1; i++) {
                    _xseries[i] = (freq[i] - xmin) / _stepsize;
                    _yseries[i] = (double) spec[i] / gain;
                }
                double step = _stepsize;
                // From here on, x values and the peak are in axis units (Hz or kHz).
                _peakfreq = _peakfreq / step;
                double xend = _xend / step;
                _xend = xend;
                double xstart = (_xstart /= step);
                _yend = _yend / gain;
                _ystart = _ystart / gain;

                // x axis extremes
                double xrange = xend - xstart;
                if (xrange > 0.0) {
                    // The x axis is snapped to the decade of its span. For example, a span of 3750
                    // gives m = 1000 and an end of 4000. An end of exactly 4000 would become 5000,
                    // because one step is always added.
                    double m = Common.Power(10.0, (int) Common.Floor(Common.Logarithm(xrange, 10.0)));
                    _xend = (Common.Floor(_xend / m) + 1.0) * m;
                    _xstart = Common.Floor(_xstart / m) * m;
                } else {
                    // A zero or negative span only rounds the end up to the next tenth.
                    _xend = (Common.Floor(xend * 10.0) + 0.999) / 10.0;
                }

                // y axis extremes
                double ye = _yend;
                double yrange = ye - _ystart;
                if (yrange > 0.0 && _autoscale) {
                    if (ye > 0.0) {
                        int n = (int) Common.Floor(Common.Logarithm(yrange, 10.0));
                        // When the span's leading digits are below about 2 (log fraction < 0.3), a
                        // step ten times finer is used. For example, 1.5 gives m = 0.1 and an end
                        // of about 1.6 rather than 2.
                        if (_ystart >= 0.0 && Common.Logarithm(yrange, 10.0) - n < 0.3) {
                            n--;
                        }
                        double m = Common.Power(10.0, n);
                        _yend = (Common.Floor(_yend / m) + 1.0) * m;
                    } else {
                        _yend = Common.Floor(ye * 10.0 + 0.9999) / 10.0;
                    }
                    double ys = _ystart;
                    if (ys >= 0.0 && Common.Not(_autoscale)) {
                        _ystart = 0.0;
                    } else if (ys >= 0.0 && ys <= (_yend - ys) / 2.0) {
                        _ystart = 0.0;
                    } else if (!(ys > 0.0)) {
                        if (ys == 0.0) {
                            _ystart = Common.Floor(ys);
                        } else if (ys < 0.0) {
                            int n = (int) Common.Floor(Common.Logarithm(Common.Abs(ys), 10.0));
                            double m = Common.Power(10.0,
                                    n < Common.Floor(Common.Logarithm(Common.Abs(_yend), 10.0))
                                    ? (int) Common.Floor(Common.Logarithm(Common.Abs(_yend), 10.0)) : n);
                            _ystart = Common.Floor(_ystart / m) * m;
                        }
                    } else {
                        int n = (int) Common.Floor(Common.Logarithm(yrange, 10.0));
                        double lg = Common.Logarithm(yrange, 10.0);
                        double m = Common.Power(10.0, lg - n < 0.3 ? n - 1 : n);
                        _ystart = Common.Floor(_ystart / m) * m;
                    }
                } else {
                    if (ye > 0.0) {
                        int n = (int) Common.Floor(Common.Logarithm(ye, 10.0));
                        if (_ystart >= 0.0 && Common.Logarithm(_yend, 10.0) - n < 0.3) {
                            n--;
                        }
                        double m = Common.Power(10.0, n);
                        _yend = (Common.Floor(_yend / m) + 1.0) * m;
                    } else {
                        _yend = Common.Floor(ye * 10.0 + 0.9999) / 10.0;
                    }
                    double ys = _ystart;
                    if (ys >= 0.0 && Common.Not(_autoscale)) {
                        _ystart = 0.0;
                    } else if (ys >= 0.0 && ys <= (_yend - ys) / 2.0) {
                        _ystart = 0.0;
                    } else if (!(ys > 0.0)) {
                        if (ys == 0.0) {
                            _ystart = Common.Floor(ys);
                        } else if (ys < 0.0) {
                            int n = (int) Common.Floor(Common.Logarithm(Common.Abs(ys), 10.0));
                            double yeNow = _yend;
                            double m = Common.Power(10.0,
                                    yeNow != 0.0 && n < Common.Floor(Common.Logarithm(Common.Abs(yeNow), 10.0))
                                    ? (int) Common.Floor(Common.Logarithm(Common.Abs(_yend), 10.0)) : n);
                            _ystart = Common.Floor(_ystart / m) * m;
                        }
                    } else {
                        int n = (int) Common.Floor(Common.Logarithm(ys, 10.0));
                        double lg = Common.Logarithm(_ystart, 10.0);
                        double m = Common.Power(10.0, lg - n < 0.3 ? n - 1 : n);
                        _ystart = Common.Floor(_ystart / m) * m;
                    }
                }
                // The unit text closes the parenthesis opened before "Peak_at_".
                String unit = BA.ObjectToString(_stepsize == 1000.0 ? "kHz)" : "Hz)");
                _peaklabel = _peaklabel + " (" + BA.ObjectToString(main._s.Get("Peak_at_")) + " "
                        + Common.NumberFormat(_peakfreq, 1, 3) + unit;
            }
            float[][] plotdata = new float[1][];
            for (int i0 = 0; i0 < 1; i0++) {
                plotdata[i0] = new float[3];
            }
            Common.LogImpl("419005780",
                    "xstart= " + BA.NumberToString(_xstart) + " ystart=" + BA.NumberToString(_ystart)
                    + "xend= " + BA.NumberToString(_xend) + " yend=" + BA.NumberToString(_yend), 0);
            return true;
        } catch (Exception e) {
            // The method returns false only here. Fields set before the exception keep their
            // partial values.
            ba.setLastException(e);
            Common.LogImpl("419005783", Common.LastException(ba).getMessage(), 0);
            return false;
        }
    }
}
