/*
 * Shows tips about violation-handling points. A button opens the processing-point screen with a
 * type extra, and the fourth tip is rendered from inline HTML in two colours.
 */
package com.belrero.zhgs;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.zhgs.common.BaseActivity;

public class IllegalPointTipActivity extends BaseActivity {
    private Button btnKadian;
    private TextView tvTip4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_illegalpointtip);
        init();
    }

    private void init() {
        setTitle("违法处理点");
        btnKadian = (Button) findViewById(R.id.btnKadian);
        tvTip4 = (TextView) findViewById(R.id.tvTip4);
        btnKadian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "1013001");
                openActivity(IllegalProccessPointActivity.class, bundle);
            }
        });
        // Html.fromHtml turns the font tags into coloured spans, so the blue text and the orange
        // office names share one TextView.
        String html = "<font color='#00A4FF'>4、在杭州绕城高速（落款为</font><font color='#FF771D'>杭州交警支队绕城大队</font><font color='#00A4FF'>）和宁波绕城高速（落款为</font><font color='#FF771D'>宁波市交警支队城市高速大队</font><font color='#00A4FF'>违法需要到车籍所在地的地方交警支队处理</font>";
        tvTip4.setText(Html.fromHtml(html));
    }
}
