/*
 * Drives an expandable floating-button menu: the caller registers the main button, the container
 * and the item views, then calls init. init waits for the container's first draw to record each
 * item's vertical distance from the main button, then collapses the items onto it. Clicking the
 * main button toggles between collapseFab and expandFab. Each of these plays scale, position and
 * alpha animators together and sets or clears the container tint.
 */
package valdano.modulemenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public class FabMenu {
    private Context context;
    View fab_menu;
    ViewGroup fab_container;

    boolean collapsed = false;
    /**
     * Items must all be added before the container's first draw, since offsets are recorded only
     * then.
     */
    ArrayList<View> fab_list = new ArrayList<>();
    /**
     * Parallel to fab_list: entry i is the offset of item i.
     */
    ArrayList<Float> offset_list = new ArrayList<>();

    public FabMenu(Context context) {
        this.context = context;
    }

    //adiciona o Fab Menu
    public void addFabMenu(View fab_menu){
        this.fab_menu=fab_menu;
    }

    public void addFabContainer(ViewGroup fab_container) {
        this.fab_container=fab_container;
    }

    //adiciona os outros objetos
    public void addElements(View view){
        fab_list.add(view);
    }

    public void init(){

        //pega a distancia SOMENTE depois da view ser desenhada na tela
        fab_container.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed at once so offsets are appended only on the first draw, not on
                        // every frame.
                        fab_container.getViewTreeObserver().removeOnPreDrawListener(this);

                        for(View v : fab_list){
                            // Example: main button at y=800 and item at y=600 give an offset of
                            // 200.
                            offset_list.add(fab_menu.getY() - v.getY());
                        }
                        collapseFab();

                        // Returning true lets this frame draw.
                        return true;
                    }
                });

        fab_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items are re-enabled before expanding so they respond once visible.
                if (collapsed) {
                    for(View fab_item : fab_list){
                        fab_item.setEnabled(true);
                        fab_item.setClickable(true);
                    }
                    expandFab();
                    v.setBackgroundResource(R.drawable.button_menu);
                } else {
                    collapseFab();
                    for(View fab_item : fab_list){
                        fab_item.setEnabled(false);
                        fab_item.setClickable(false);
                    }
                    // The icon swaps with the state, so the two drawables mark expanded and
                    // collapsed.
                    v.setBackgroundResource(R.drawable.button_menu_hidden);
                }
            }
        });
    }

    public void collapseFab() {
        collapsed = true;

        AnimatorSet setAnimator = new AnimatorSet();

        // Clears the tint that expandFab puts on the container.
        fab_container.setBackgroundColor(Color.TRANSPARENT);
        ArrayList<Animator> elements_to_animate = new ArrayList<Animator>();

        // The same keyframe values go to X and Y so the main button scales evenly.
        elements_to_animate.add(FabAnimation.createScaleXAnimator(fab_menu,new float[]{1f,0.1f,0.6f}, context));
        elements_to_animate.add(FabAnimation.createScaleYAnimator(fab_menu,new float[]{1f,0.1f,0.6f}, context));

        int i = 0;
        for(View fab_item : fab_list){
            // offset_list.get(i) pairs each item with the distance recorded for it in init.
            elements_to_animate.add(FabAnimation.createCollapseAnimator(fab_item, offset_list.get(i) , context));
            elements_to_animate.add(FabAnimation.createAlphaAnimator(fab_item, 0, context));
            // Items stay unclickable while hidden, so taps cannot hit invisible buttons.
            fab_item.setClickable(false);
            i++;
        }
        setAnimator.playTogether(elements_to_animate);
        setAnimator.start();
    }

    public void expandFab() {
        collapsed = false;

        AnimatorSet setAnimator = new AnimatorSet();

        ArrayList<Animator> elements_to_animate = new ArrayList<Animator>();

        // A mostly opaque white tint behind the open menu; collapseFab clears it again.
        fab_container.setBackgroundColor(Color.parseColor("#d3ffffff"));
        elements_to_animate.add(FabAnimation.createScaleXAnimator(fab_menu,new float[]{.25f,.75f}, context));
        elements_to_animate.add(FabAnimation.createScaleYAnimator(fab_menu,new float[]{.25f,.75f}, context));

        int i = 0;
        for(View fab_item : fab_list){
            // Uses the same offsets as collapse, so each item returns to its laid-out position.
            elements_to_animate.add(FabAnimation.createExpandAnimator(fab_item, offset_list.get(i) , context));
            elements_to_animate.add(FabAnimation.createAlphaAnimator(fab_item, 1, context));
            fab_item.setClickable(true);
            i++;
        }
        setAnimator.playTogether(elements_to_animate);
        setAnimator.start();
    }

    /**
     * Also true before the first draw, since collapsed starts false.
     */
    public boolean isExpanded() {
        return ! collapsed;
    }
}
