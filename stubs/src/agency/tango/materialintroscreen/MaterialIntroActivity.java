/*
 * Slides here change only through the one button, with no swiping and no back or skip button,
 * which the library's pager and controls offer.
 */
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for material-intro-screen (agency.tango, not served): shows the added slides one at a
 * time above a Next button (Finish on the last). While a slide's canMoveFurther() is false the
 * button shows its error message instead of moving on; after the last slide onFinish() runs.
 */
public class MaterialIntroActivity extends AppCompatActivity {

    private final List<SlideFragment> slides = new ArrayList<>();
    private int current = -1;
    private LinearLayout root;
    private TextView message;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setVisibility(View.GONE);
        next = new Button(this);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveFurther();
            }
        });
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(message);
        root.addView(next);
        setContentView(root);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (current < 0) {
            showSlide(0);
        }
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
    }

    public void onFinish() {
    }

    private void moveFurther() {
        if (current < slides.size() && !slides.get(current).canMoveFurther()) {
            message.setText(slides.get(current).cantMoveFurtherErrorMessage());
            message.setVisibility(View.VISIBLE);
        } else if (current + 1 < slides.size()) {
            showSlide(current + 1);
        } else {
            onFinish();
        }
    }

    private void showSlide(int index) {
        current = index;
        message.setVisibility(View.GONE);
        next.setText(index + 1 < slides.size() ? "Next" : "Finish");
        if (index < slides.size()) {
            SlideFragment slide = slides.get(index);
            root.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
            next.setBackgroundColor(ContextCompat.getColor(this, slide.buttonsColor()));
            getSupportFragmentManager().beginTransaction()
                    .replace(root.getChildAt(0).getId(), slide).commitNow();
        }
    }
}
