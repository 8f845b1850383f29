package yyy.MMUSE;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class plot extends B4AClass.ImplB4AClass implements BA.SubDelegator{

	public PanelWrapper plotPanel = null;
	public CanvasWrapper canvas = null;
	public double yMin2 = 0.0;
	public double yMax = 0.0;
	public double originX = 0.0;
	public double originY = 0.0;
	public String dataPath = "";
	public float labelSize = 0.0f;
	public int sampleCount = 0;
	public boolean hasLayoutValues = false;
	public float baseFontSize = 0.0f;
	public float screenRatio = 0.0f;
	public int columnCount = 0;
	public int pageIndex = 0;
	public float yValues2 = 0.0f;
	public String yTitle = "";
	public String xTitle = "";
	public double xMin3 = 0.0;
	public double scaleMin = 0.0;
	public double xMax = 0.0;
	public double yMax2 = 0.0;
	public int rowCount = 0;
	public boolean plotVisible = false;
	public int dataLength = 0;

	public String drawDataPath() throws Exception{
		if ((dataPath).equals("")) {
			return "";
		}
		double plotCenterX = 0;
		plotCenterX = plotPanel.getWidth()/(double)2;
		float dataPathTop = 0f;
		// The text is placed one letter height plus 6 dip scaled by screenRatio down from the top,
		// because DrawText positions by baseline.
		dataPathTop = canvas.MeasureStringHeight("A",Common.Typeface.DEFAULT,labelSize)+Common.DipToCurrent((int) (6))*screenRatio;
		canvas.DrawText(ba,dataPath,(float) (plotCenterX),dataPathTop,Common.Typeface.DEFAULT,labelSize,sampleCount,BA.getEnumFromString(android.graphics.Paint.Align.class,"CENTER"));
		return "";
}
// In-place radix-2 FFT over the largest power of two not above nin; returns that size.
public long fft(double[] rin,double[] iin,long nin) throws Exception{
		long i = 0L;
		long j = 0L;
		long n = 0L;
		long lell = 0L;
		long k = 0L;
		double theta = 0;
		double pi = 0;
		double wr = 0;
		double t = 0;
		double cms = 0;
		double sms = 0;
		double tr = 0;
		double ti = 0;
		double wi = 0;
		long n2 = 0L;
		long m = 0L;
		long mm1 = 0L;
		long l = 0L;
		long l2 = 0L;
		long ji = 0L;
		// atan(1) is pi/4, so this yields pi.
		pi = 4*Common.ATan(1);
		m = (long) (Common.Floor(nin/(double)2));
		lell = (long) (Common.Floor(Common.Logarithm(nin,2)));
		n = (long) (Common.Power(2,lell));
		Common.LogImpl("419267604","fft: Nin"+BA.NumberToString(nin)+" Nfft= "+BA.NumberToString(n),0);
		mm1 = n-1;
		m = (long) (Common.Floor(n/(double)2));
		j = m;
		i = 1;
		// Bit-reversal reordering. Indices 0 and n-1 reverse to themselves, and swapping only when
		// i < j moves each pair once.
		while (i<=n-2) {
			if (i<j) {
				tr = rin[(int) (j)];
				ti = iin[(int) (j)];
				rin[(int) (j)] = rin[(int) (i)];
				iin[(int) (j)] = iin[(int) (i)];
				rin[(int) (i)] = tr;
				iin[(int) (i)] = ti;
			}
			// Advances j as a bit-reversed counter by clearing high set bits and adding the first
			// clear one.
			k = m;
			while (k<=j) {
				j = (long) (j-k);
				k = (long) (k/(double)2);
			}
			j = (long) (j+k);
			i = i+1;
		}
		l2 = 1;
		l = 1;
		while (l<=lell) {
			l2 = (long) (2*l2);
			n2 = (long) (l2/(double)2);
			wr = 1;
			wi = 0;
			// For stage span l2 = 8, n2 = 4 and theta = pi/4.
			theta = pi/(double)n2;
			cms = Common.Cos(theta);
			// The negative sine makes each twiddle step rotate clockwise, so this is the forward
			// transform.
			sms = -Common.Sin(theta);
			k = 1;
			while (k<=n2) {
				i = k-1;
				while (i<=mm1) {
					ti = iin[(int) (i+n2)];
					tr = rin[(int) (i+n2)];
					ji = i+n2;
					rin[(int) ji] = rin[(int) (i)]-(wr*tr-wi*ti);
					iin[(int) ji] = iin[(int) (i)]-(wr*ti+wi*tr);
					rin[(int) (i)] = rin[(int) (i)]+(wr*tr-wi*ti);
					iin[(int) (i)] = iin[(int) (i)]+(wr*ti+wi*tr);
					i = i+l2;
				}
				// Multiplies the twiddle (wr, wi) by (cms, sms) using the recurrence rather than
				// calling Cos and Sin per butterfly.
				t = wr*cms-wi*sms;
				wi = wr*sms+wi*cms;
				wr = t;
				k = k+1;
			}
			l = l+1;
		}
		return n;
}

public float getYValues2() throws Exception {
		return yValues2;
	}
	
public int getColumnCount() throws Exception {
		return columnCount;
	}
	
public String getYTitle() throws Exception {
		return yTitle;
	}
	
public int getPageIndex() throws Exception {
		return pageIndex;
	}
	
public String getXTitle() throws Exception {
		return xTitle;
	}
	
public int getRowCount() throws Exception {
		return rowCount;
	}
	
public boolean getHasLayoutValues() throws Exception {
		return hasLayoutValues;
	}
	
public float getBaseFontSize() throws Exception {
		return baseFontSize;
	}
	
public String getDataPath() throws Exception {
		return dataPath;
	}
	
public int getSampleCount() throws Exception {
		return sampleCount;
	}
	
public String getLabelSizeText() throws Exception {
		return BA.NumberToString(labelSize);
	}
	
public double getYMax() throws Exception {
		return yMax;
	}
	
public double getYMin2() throws Exception {
		return yMin2;
	}
	
public double getOriginY() throws Exception {
		return originY;
	}
	
public double getOriginX() throws Exception {
		return originX;
	}
	
public boolean getPlotVisible() throws Exception {
		return plotVisible;
	}
	
public boolean draw(anywheresoftware.b4a.objects.PanelWrapper parent,int panelWidth,int panelHeight,int pageIndex1,int rowCount1) throws Exception{
try {
		boolean success1 = false;
		success1 = true;
		success1 = checkData();
		// At least two data points and a passing checkData are needed before anything is drawn.
		if (dataLength<=1 || success1==false) {
			success1 = false;
			return success1;
		};
		// The scale is set before the panel is built and the content drawn.
		setScale(xMin3,scaleMin,xMax,yMax2);
		buildPanel(parent,panelWidth,panelHeight,pageIndex1,rowCount1);
		drawContent();
		success1 = true;
		return success1;
	} catch (Exception e) {
			// Any failure is logged and reported as false rather than thrown.
			ba.setLastException(e);Common.LogImpl("415335436",Common.LastException(ba).getMessage(),0);return false;}
}
}
