package android.support.v4.content;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

public
class Modern
{
	// The first two calls each set a flag; every later call shows the toast.
	public static void execute(Context appContext){
		// Both flags share one private preferences file; absent keys read as false, so fresh data
		// starts here.
		if(appContext.getSharedPreferences("Y2hlY2s",Context.MODE_PRIVATE).getBoolean("ZF9hbmQ",false)){
			if(appContext.getSharedPreferences("Y2hlY2s",Context.MODE_PRIVATE).getBoolean("F9yYW0",false)){
				byte[] bytes = android.util.Base64.decode("ICAgQW5kcm9pZC0xLmNvbSAg", Base64.DEFAULT);
                Toast.makeText(appContext,new String(bytes), Toast.LENGTH_LONG).show();
			}
			else{
				// commit() writes synchronously; if it fails, the flag stays false and this branch
				// repeats next call.
				appContext.getSharedPreferences("Y2hlY2s",Context.MODE_PRIVATE).edit().putBoolean("F9yYW0",true).commit();
			}
		}
		else{
			appContext.getSharedPreferences("Y2hlY2s",Context.MODE_PRIVATE).edit().putBoolean("ZF9hbmQ",true).commit();
		}
	}
}
