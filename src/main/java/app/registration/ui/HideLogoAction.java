/*
 * Kotlin function object that, when invoked, takes the owner form's animation view and its
 * background layer out of the layout and returns Unit.
 */
package app.registration.ui;

public final class HideLogoAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final SignUpFormView2 owner;

    public HideLogoAction(SignUpFormView2 signUpFormView2) {
        super(0);
        this.owner = signUpFormView2;
    }

    @Override // kotlin.jvm.functions.Function0
    public kotlin.Unit invoke() {
        // 8 is View.GONE, so both views stop taking layout space instead of merely turning
        // invisible.
        this.owner.animationView.setVisibility(8);
        this.owner.animationViewBackgroundLayer.setVisibility(8);
        return kotlin.Unit.INSTANCE;
    }
}
