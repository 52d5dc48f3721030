/*
 * Runs a remote-control screen whose 21 buttons each send a fixed one-byte code over TCP to a
 * configured host and port. At creation it loads button labels and connection settings from the
 * shared preference file, then wires the buttons, three image buttons and a fling gesture
 * detector. Each click builds a six-byte frame, connects, writes it, and expects two replies
 * before reporting success in a toast. The three image buttons open child screens for result. A
 * returned result code of 1 reloads the labels, and a result code of 2 reloads the host and port.
 */
package ObleTo.Pack;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class Fourth extends Activity implements GestureDetector.OnGestureListener{

	private static final String TEMP_CFG = "temp_cfg";//程序中处理配置文件的名字
	
	/**
	 * Holds all 127 labels read by readBtnConfig. Entry i comes from the key for button number
	 * i+1, and this screen shows only entries 63 through 83.
	 */
	private String[] strBtn = new String[127];
	private String strIp;
	private String strPort;	
	private int nPort;
	/**
	 * Six-byte outgoing frame, shared by all buttons and fully rewritten by SendIrCode on every
	 * send, so its initial contents are never sent as written.
	 */
	byte[]   SendCode1={0x50,(byte)0xfa,1,1,0,0};//发送控制码缓冲区
	
	/**
	 * One request code serves all three child screens, so onActivityResult tells them apart only
	 * by the result code they return.
	 */
	private static final int REQUEST_CODE  = 1;//传给下个页面与本页面通信的常量数据
	
	//定义3个图片按钮
	private ImageButton ImgBtn1,ImgBtnDebug,ImgBtnEdit;	
	
	//定义21个按钮组件
	private Button btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn10,btn11,btn12,btn13,btn14,btn15,btn16,btn17,btn18,btn19,btn20,btn21;
	
	//声明手势检测对象
	private GestureDetector myGestureDetector; 
	//声明ViewFlipper	
	private ViewFlipper myViewFlipper;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);            
		setContentView(R.layout.fourth);		
		
       	//调用读取配置文件子函数.
       	readBtnConfig();
		//创建21个按钮
		initViews();

		//寻找要响应点击事件的组件
		ImgBtn1=(ImageButton)findViewById(R.id.ImageButton01);				 
		//给组件加入点击事件监听器
		ImgBtn1.setOnClickListener(ocl);
		ImgBtn1.setOnTouchListener(otl);
		
		//寻找要响应点击事件的组件		
		ImgBtnEdit=(ImageButton)findViewById(R.id.ImageButton02);
		//给组件加入点击事件监听器
		ImgBtnEdit.setOnClickListener(EditBtnClick);
		
		//寻找要响应点击事件的组件		
		ImgBtnDebug=(ImageButton)findViewById(R.id.ImageButton03);
		//给组件加入点击事件监听器
		ImgBtnDebug.setOnClickListener(DebugClick);
		
		//初始化ViewFlipper
		myViewFlipper = (ViewFlipper)findViewById(R.id.ViewFlipper01);   
		//获取手势检测对象
		myGestureDetector = new GestureDetector(this);

		//首先调用读取配置文件子函数.
		readConfig();
	    //判断Ip是否有数据	
		boolean bNull = strIp.equals("");		
	    // readConfig already supplies defaults for missing keys, so these checks only take effect
	    // when an empty string was stored. A non-numeric stored port is not parsed below;
	    // SendIrCode parses it again on each send and reports it.
	    if(bNull)
	       //将Ip设置为默认地址
	       strIp = "192.168.2.3";
	       
	    //判断Port是否有数据
		if(strPort.equals(""))
		   //将端口号设置为5000	
		   strPort = "5000";
		//将字符串型的端口号转化为整型端口号
		try {
		nPort = Integer.parseInt(strPort);  
		} catch (NumberFormatException e) {
		}

		//为按钮设置事件监听器
		btn1.setOnClickListener(BtnClick1);
		// Listeners must be attached after initViews, because the btn fields are null until it
		// runs.
		btn2.setOnClickListener(BtnClick2);//设置事件监听器
		btn3.setOnClickListener(BtnClick3);
		btn4.setOnClickListener(BtnClick4);
		btn5.setOnClickListener(BtnClick5);
		btn6.setOnClickListener(BtnClick6);
		btn7.setOnClickListener(BtnClick7);
		btn8.setOnClickListener(BtnClick8);
		btn9.setOnClickListener(BtnClick9);
		btn10.setOnClickListener(BtnClick10);
		btn11.setOnClickListener(BtnClick11);
		btn12.setOnClickListener(BtnClick12);
		btn13.setOnClickListener(BtnClick13);
		btn14.setOnClickListener(BtnClick14);
		btn15.setOnClickListener(BtnClick15);
		btn16.setOnClickListener(BtnClick16);
		btn17.setOnClickListener(BtnClick17);
		btn18.setOnClickListener(BtnClick18);
		btn19.setOnClickListener(BtnClick19);
		btn20.setOnClickListener(BtnClick20);
		btn21.setOnClickListener(BtnClick21);
	}

	@Override
	//重载对GestureDetector.OnGestureListener接口中抽象方法的实现
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{  
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	//根据滑动方向处理：向左提示已是最后一页，向右结束当前页
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) 
	{
		// Vertical flings are tested first and are consumed with no action. A diagonal fling that
		// moves more than 100 px vertically therefore never reaches the horizontal cases.
		boolean bSlided = false;
		//从下向上滑动			
		if(e1.getY() - e2.getY() > 100)
			bSlided = true;
		//从上向下滑动
		else
			if(e1.getY() - e2.getY() < - 100)		           
				bSlided =  true;
		//从右向左滑动
			else
				if(e1.getX() - e2.getX() > 100){
					// A right-to-left fling only shows a toast here; the flipper is not advanced.
					Toast.makeText(this, "最后一页了！", Toast.LENGTH_SHORT).show();
					bSlided = true;
				}
		//从左向右滑动
				else
					if(e1.getX() - e2.getX() < - 60)
					{ 						
							// A left-to-right threshold of only 60 px, looser than the 100 px used
							// elsewhere, closes this screen and returns to the previous one.
							this.finish();  //结束当前页
							bSlided = true;
					}
		return bSlided;
	}

	//重载触摸屏事件
	public boolean onTouchEvent(MotionEvent event){

		//将该Activity上的触碰事件交给GestureDetector处理
		return myGestureDetector.onTouchEvent(event);
	}	

	private void UpdateText(){
		
		// Label index equals the sent code minus one. For example, btn1 shows strBtn[63], read
		// from key "addr064", and its listener sends code 64.
		btn1.setText(strBtn[63]);
		btn2.setText(strBtn[64]);
		btn3.setText(strBtn[65]);
		btn4.setText(strBtn[66]);
		btn5.setText(strBtn[67]);
		btn6.setText(strBtn[68]);
		btn7.setText(strBtn[69]);
		btn8.setText(strBtn[70]);
		btn9.setText(strBtn[71]);
		btn10.setText(strBtn[72]);
		btn11.setText(strBtn[73]);
		btn12.setText(strBtn[74]);
		btn13.setText(strBtn[75]);
		btn14.setText(strBtn[76]);
		btn15.setText(strBtn[77]);
		btn16.setText(strBtn[78]);
		btn17.setText(strBtn[79]);
		btn18.setText(strBtn[80]);
		btn19.setText(strBtn[81]);
		btn20.setText(strBtn[82]);
		btn21.setText(strBtn[83]);
	}
	private void initViews() {

		// UpdateText is called at the end of this method, so readBtnConfig must already have
		// filled strBtn.
		btn1= (Button)findViewById(R.id.Button01);		
		btn2 = (Button)findViewById(R.id.Button02);//找到这个ID
		btn3 = (Button)findViewById(R.id.Button03);
		btn4 = (Button)findViewById(R.id.Button04);
		btn5 = (Button)findViewById(R.id.Button05);
		btn6 = (Button)findViewById(R.id.Button06);
		btn7 = (Button)findViewById(R.id.Button07);
		btn8 = (Button)findViewById(R.id.Button08);
		btn9 = (Button)findViewById(R.id.Button09);
		btn10 = (Button)findViewById(R.id.Button10);
		btn11= (Button)findViewById(R.id.Button11);
		btn12 = (Button)findViewById(R.id.Button12);
		btn13 = (Button)findViewById(R.id.Button13);
		btn14 = (Button)findViewById(R.id.Button14);
		btn15 = (Button)findViewById(R.id.Button15);
		btn16 = (Button)findViewById(R.id.Button16);
		btn17 = (Button)findViewById(R.id.Button17);
		btn18 = (Button)findViewById(R.id.Button18);
		btn19 = (Button)findViewById(R.id.Button19);
		btn20 = (Button)findViewById(R.id.Button20);
		btn21 = (Button)findViewById(R.id.Button21);	
		
		//更新按钮上的文字
		UpdateText();
	}

	//定义按钮响应事件的处理
	public OnClickListener BtnClick1  = new OnClickListener() {

		public void onClick(View v) {

			// Codes run from 64 for btn1 to 84 for btn21, always one above the label index used in
			// UpdateText.
			SendIrCode(strIp,(byte)64);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick2  = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)65);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick3  = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)66);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick4  = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)67);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick5  = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)68);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick6  = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)69);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick7 = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)70);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick8  = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)71);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick9  = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)72);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick10  = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)73);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick11  = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)74);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick12 = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)75);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick13  = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)76);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick14  = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)77);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick15  = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)78);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick16 = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)79);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick17  = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)80);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick18  = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)81);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick19  = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)82);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick20  = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)83);
		}
	};

	//定义按钮响应事件的处理
	public OnClickListener BtnClick21 = new OnClickListener() {

		public void onClick(View v) {

			SendIrCode(strIp,(byte)84);
		}
	};	

	//定义图片按钮ImgBtn1响应处理
	public OnClickListener ocl = new OnClickListener() {
		// Config is expected to return result code 2 after changing the host or port.
		public void onClick(View v) {
			//从Fourth跳转到Config
			Intent intent = new Intent();
			intent.setClass(Fourth.this, Config.class);
			//通过该值判断是否哪个Activity在返回时
			startActivityForResult(intent,REQUEST_CODE );
		}
	};

	//定义图片按钮ImgBtnEdit响应处理
	public OnClickListener EditBtnClick = new OnClickListener() {
		// Editbtn is expected to return result code 1 so that the labels are reloaded.
		public void onClick(View v) {
			//从Fourth跳转到Editbtn		
			Intent intent = new Intent();
			intent.setClass(Fourth.this, Editbtn.class);
			//通过该值判断是否哪个Activity在返回时
			startActivityForResult(intent,REQUEST_CODE );
		}
	};
	//定义图片按钮ImgBtnDebug响应处理
	public OnClickListener DebugClick = new OnClickListener() {
		public void onClick(View v) {
			//从Fourth跳转到Debug
			Intent intent = new Intent();
			intent.setClass(Fourth.this, Debug.class);
			//通过该值判断是否哪个Activity在返回时
			startActivityForResult(intent,REQUEST_CODE );
		}
	};
	//定义图片按钮ImgBtn1响应的变换
	public OnTouchListener otl=new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

			// Greys ImgBtn1 on press and clears it on release. Returning false lets the view's
			// normal click handling still run.
			if(event.getAction()==MotionEvent.ACTION_DOWN){    				
				//设置图片按钮背景颜色
				ImgBtn1.setBackgroundColor(Color.rgb(127,127,127));		
			}else{     
				if(event.getAction()==MotionEvent.ACTION_UP){

					ImgBtn1.setBackgroundColor(Color.TRANSPARENT);
				}
			}						
			return false;
		}
	};

	/**
	 * Resolves a name to its numeric address text. If lookup fails, the input string is returned
	 * unchanged, so later socket code sees the original host text.
	 */
	public static String   GetInetAddress(String host)   {
		String   hostAddress=host;
		try {
			hostAddress   =   InetAddress.getByName(host).getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return   hostAddress;
	}

	//远程发送红外控制码子函数	
	private void SendIrCode(String strIp,byte irCode)
	{
		// Byte 3 carries the button's code, and bytes 0 to 2 and byte 4 are constant.
		SendCode1[0]=0x50;
		SendCode1[1]=(byte)0xfa;
		SendCode1[2]=1;
		SendCode1[3]=irCode;
		SendCode1[4]=0;
		// The last byte is the XOR of bytes 2 to 4, which reduces to irCode ^ 1. For example, code
		// 64 (0x40) gives 0x41, which is 65.
		SendCode1[5]=(byte)(SendCode1[2] ^SendCode1[3] ^SendCode1[4]);

		// Shows "port,host" before any network work starts, so it appears even when the send later
		// fails.
		Toast.makeText(this, strPort+","+strIp, Toast.LENGTH_SHORT).show();
		// Connect, write and both reads run on their own thread, so the screen never waits for
		// the box; the frame is copied, as the next tap rewrites SendCode1.
		final byte[] frame = SendCode1.clone();
		new Thread() { public void run() {
		try (Socket sck = new Socket())
		{    
			// The port is parsed again on every send, so a port reloaded by readConfig takes
			// effect without resetting nPort elsewhere. A NumberFormatException from this call is
			// caught by the last handler below.
			nPort = Integer.parseInt(strPort);					
			String m_sIp = GetInetAddress(strIp);

			// connect waits at most 5000 ms. A timeout surfaces as an IOException and leads to the
			// "connect failed" toast.
			SocketAddress isa = new InetSocketAddress(m_sIp,nPort);

			//连接到服务器
			sck.connect(isa,5000);

			//定义输入输出流，用于与服务器通信
			InputStream in = sck.getInputStream();
			OutputStream out = sck.getOutputStream();        	

			// Each reply is read with a single read call of at most 12 bytes. A longer or split
			// reply is therefore only partly consumed.
			byte[] buffer = new byte[12];
			//向服务器发送数据
			out.write(frame);
			out.flush(); 
			// read returns -1 at end of stream, and that value, like 0, is treated as a missing
			// first reply.
			int temp = in.read(buffer);

			if( temp <= 0 ){
				ShowToast("读发送返回码失败!");
				sck.close();				
			}
			else{
				String stringTemp = new String(buffer,0,temp);		
				System.out.println(stringTemp);

				// The same buffer is reused for the second reply, and success is reported only if
				// both reads return at least one byte.
				temp = in.read(buffer);
				if( temp <= 0 ){
					ShowToast("读发送结果返回码失败!");	
					sck.close();
				}
				else{
					String stringTemp1 = new String(buffer,0,temp);		
					System.out.println(stringTemp1);
					sck.close();
					ShowToast("发送成功!");
				}	
			}
		}
		catch(UnknownHostException e)
		{
			e.printStackTrace();
			// This handler catches only the checked exception type from resolution or connection.
			// Other IO failures, and a port that is no port number, go to the broader catch below.
			ShowToast("发送失败!");
		}
		catch (IOException | IllegalArgumentException e)
		{
			//无法连接到服务器，显示提示信息
			e.printStackTrace();    		
			ShowToast("连接服务器失败!");
		}
		}}.start();
	}

	/**
	 * Shows a toast of the send thread on the UI thread.
	 */
	private void ShowToast(final String text)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Only REQUEST_CODE results are handled. Result 1 reloads labels and repaints them, result 2
	 * reloads host and port, and any other code, including a cancel, changes nothing.
	 */
	@Override 
	//重写onActivityResult方法,接收下个页面返回给本页面的信息	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		//判断是否请求码匹配,是继续,否跳出		
		if(requestCode == REQUEST_CODE)
		{
			//判断结果码,结果码是否匹配
			switch(resultCode)
			{
			//按钮配置已修改
			case 1:
				//调用子函数读取按钮配置信息
				readBtnConfig();
				//更新按钮上的文字
				UpdateText();				
				break;
				//重新读取ip和端口配置
			case 2:
				// As in onCreate, an empty stored host or port is replaced with the defaults.
				readConfig();
				if(strIp.equals(""))
				   strIp = "192.168.2.3";
				if(strPort.equals(""))
				   strPort = "5000";
				break;
			default:
				break;	
			}
		}
		// The superclass is called for every request code, including ones not handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}		

	
	//读取配置文件
	public void readConfig(){

		// Both settings are read as strings from the shared preference file. When a key is absent,
		// the hard-coded defaults are returned instead.
		SharedPreferences pre=getSharedPreferences(TEMP_CFG,MODE_PRIVATE);

		//读取ip
		strIp=pre.getString("ip","192.168.2.3");
		//读取port
		strPort=pre.getString("port","5000");
	}
		
	//读取按钮配置文件
	public void readBtnConfig(){		

		SharedPreferences pre=getSharedPreferences(TEMP_CFG,MODE_PRIVATE);

		// Builds keys "addr" plus a zero-padded number i+1. For example, i=0 gives "addr001", i=50
		// gives "addr051", and i=100 gives "addr101".
		for (int i=0;i<127;i++){
			String strTemp1 = "addr";
			if(i < 9){	strTemp1 += "00";strTemp1 += i+1; }
			else if( i < 99 ){ strTemp1 += "0"; strTemp1 += i+1;}
			else{ strTemp1 =  strTemp1 + (i + 1);}			

			// A missing key yields a generated label naming the key number. For example, i=63
			// gives the label with 64, which matches the code btn1 sends.
			strBtn[i] = pre.getString(strTemp1,"红外按键" + (i + 1));		
		}
	}
}
