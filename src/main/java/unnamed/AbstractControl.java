/*
 * Base for widgets held by a ModelBox: it keeps position, size, a caption and state flags, and
 * reports to its owner. activate() brackets the subclass action with owner events 6 and 7.
 * grabFocus makes the control the owner's selection. setEnabled lets a subclass react before the
 * flag changes.
 */
package unnamed;

public abstract class AbstractControl {
	public ModelBox owner;
	public String caption = "";
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean visible;
	public boolean focusable;
	public boolean active;
	public boolean enabled;
	public boolean pressed;
	public int value;
                                             
	public AbstractControl(ModelBox owner, int x, int y, boolean visible, boolean focusable, String caption){
		this.owner = owner;
		this.x = x;
		this.y = y;
		this.visible = visible;
		this.focusable = focusable;
    this.value=0;
    this.caption=caption;
    this.enabled=true;
    this.pressed=false;
	}

	public final void activate() {
		// notify the owner before (6) and after (7) the action
		owner.onPacket(new Event(6, this));
		performAction();
		owner.onPacket(new Event(7, this));
	}

	public abstract void performAction();
	
	public final Rect getBounds(){
		return new Rect(x, y, width, height);
	}
	
	/**
	 * onEnabledChanged runs while enabled still holds the old value, so a subclass can compare the
	 * old and new states.
	 */
	public final void setEnabled(boolean value){
		onEnabledChanged(value);
		this.enabled=value;
	}
	
	public abstract void onEnabledChanged(boolean value);
	
	public final void grabFocus(){
		this.active=true;
		owner.selection=this;
	}
	/**
	 * Also clears focusable, so the control stops taking focus; the owner's selection is left
	 * unchanged.
	 */
	public final void release(){
		this.active=false;
		this.focusable=false;
	}
}
