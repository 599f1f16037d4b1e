package v.free.call.common.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen.
 */
public class CommonActivity extends AppCompatActivity {
}
