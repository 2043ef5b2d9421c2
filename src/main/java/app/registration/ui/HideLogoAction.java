package app.registration.ui;

/**
 * Sets the animation view and its background layer to GONE (8), so neither takes layout space.
 */
public final class HideLogoAction extends w.p.c.k implements w.p.b.a<w.i> {
    public final SignUpFormView2 owner;

    public HideLogoAction(SignUpFormView2 signUpFormView2) {
        super(0);
        this.owner = signUpFormView2;
    }

    @Override // w.p.b.a
    public w.i invoke() {
        this.owner.animationView.setVisibility(8);
        this.owner.animationViewBackgroundLayer.setVisibility(8);
        return w.i.a;
    }
}
