/*
 * An empty subclass of the support library's compatibility activity.
 */
package lanvozo.cn.library.base;

import android.support.v7.app.AppCompatActivity;

public class BaseActvityConfig extends AppCompatActivity{
}
