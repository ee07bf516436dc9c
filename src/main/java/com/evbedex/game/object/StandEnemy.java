/*
 * Runs a stationary enemy that alternates between a standing sprite and a firing sprite and turns
 * touch points into damage. initTextrue must load the static stand textures first, since the
 * constructor builds standSp from them and hitted finds head rectangles by texture hashCode.
 * exceLogical counts down nextFire while standing and stopFire while shooting, calling fire or
 * stand to switch state. Each switch calls putSprite to replace whichever sprite is on uLayer
 * under the tag hashCode(). hitted tests a head rectangle before the body, lostLife subtracts the
 * damage, and die acts once when life reaches zero.
 */
package com.evbedex.game.object;

import android.content.Context;

import com.brivevik.Utils;
import com.evbedex.R;
import com.evbedex.game.logical.GameLogical;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * Enemy that stays in place and switches between standing (STA_STAND, shows standSp) and firing
 * (STA_SHOOT, shows sp). STA_DYING means dead. Only one of the two sprites is on the layer at a
 * time.
 */
public class StandEnemy extends Enemy {

    /**
     * Minimum wait while standing, in the units exceLogical receives as elapsed; a random 0 to
     * 2999 is added, so each wait lies between 4000 and 6999.
     */
    protected static final int BASE_FIRE_SP = 4000;
    /**
     * Minimum firing time: fire adds a random 0 to 799, so a burst lasts 800 to 1599.
     */
    protected static final int BASE_FIRE_LAST = 800;

    private Object template;

    public Object getTemplate() {
        return template;
    }

    public void setTemplate(Object template) {
        this.template = template;
    }

    private static final int STA_STAND = 2;

    private static CCTexture2D Lstand;
    private static CCTexture2D Mstand;
    private static CCTexture2D Sstand;

    private CCSprite standSp;

    private int type;

    /**
     * Loads each stand texture at most once and maps its hashCode to a head rectangle resource in
     * headHt, which hitted reads through the texture of standSp. It must run before the
     * constructor, which builds standSp from these textures; later calls change nothing.
     */
    public static void initTextrue(Context context) {
        if (Lstand == null) {
            Lstand = CCTextureCache.sharedTextureCache().addImage("lrun3.png");
            headHt.put(Lstand.hashCode(), R.array.LRUN_HEAD3_RECT);
        }

        if (Mstand == null) {
            Mstand = CCTextureCache.sharedTextureCache().addImage("mrun3.png");
            headHt.put(Mstand.hashCode(), R.array.MRUN_HEAD3_RECT);
        }

        if (Sstand == null) {
            Sstand = CCTextureCache.sharedTextureCache().addImage("srun3.png");
            headHt.put(Sstand.hashCode(), R.array.SRUN_HEAD3_RECT);
        }
    }

    public StandEnemy(Context c, int x, int y, int type, int level) {
        super(c, x, y, level);

        // Any size other than "l" or "m" falls back to the small texture.
        if (this.size.equals("l")) {
            standSp = CCSprite.sprite(Lstand);
        } else if (this.size.equals("m")) {
            standSp = CCSprite.sprite(Mstand);
        } else {
            standSp = CCSprite.sprite(Sstand);
        }

        // For type 1 both sprites anchor at their bottom-right corner. Any other type mirrors
        // standSp with a negative x scale, keeps its bottom-right anchor, and anchors sp at
        // bottom-left.
        if (type == 1) {
            standSp.setAnchorPoint(1, 0);
            sp.setAnchorPoint(1, 0);
        } else {
            standSp.setScaleX(-1);
            standSp.setAnchorPoint(1, 0);
            sp.setAnchorPoint(0, 0);
        }

        this.type = type;

        standSp.setPosition(x, y);

        // The constructor puts nothing on a layer; the first putSprite call adds standSp.
        state = STA_STAND;

        // Masking the sign bit keeps the remainder in 0..2999. For example nextInt() = -5 masks to
        // 2147483643, remainder 2643, so the first shot comes after 6643.
        nextFire = (Utils.random.nextInt() & 0x7fffffff) % 3000 + BASE_FIRE_SP;
    }

    @Override
    public void exceLogical(long elapsed) {
        // Nothing changes once dying or when dispear is set. A countdown that goes past zero acts
        // only on the next call: with nextFire 30 and elapsed 50 it becomes -20 and fire runs one
        // tick later.
        if (!dispear && state != STA_DYING) {
            if (state == STA_SHOOT) {
                if (stopFire > 0) {
                    stopFire -= elapsed;
                } else {
                    stand();
                }
            } else if (state == STA_STAND) {
                if (nextFire > 0) {
                    nextFire -= elapsed;
                } else {
                    fire();
                }
            }
        }
    }

    /**
     * Called when a burst ends; it picks a fresh wait and swaps sp back out for standSp, so uLayer
     * must already be set.
     */
    private void stand() {
        nextFire = (Utils.random.nextInt() & 0x7fffffff) % 3000 + BASE_FIRE_SP;
        state = STA_STAND;
        putSprite(uLayer);
    }

    @Override
    public synchronized void fire() {
        if (sp != null) {
            state = STA_SHOOT;

            fireJudgement = false;

            // One random index in 0..2 picks both the firing texture and the matching FirePosition
            // offset for the fire effect.
            fireActionID = (Utils.random.nextInt() & 0x7fffffff) % 3;

            fire.setPosition(FirePosition[fireActionID][0], FirePosition[fireActionID][1]);

            stopFire = BASE_FIRE_LAST + ((Utils.random.nextInt() & 0x7fffffff) % BASE_FIRE_LAST);

            switch (fireActionID) {
            case 0:
                sp.stopAllActions();
                sp.setTexture(fireAction1);
                break;
            case 1:
                sp.stopAllActions();
                sp.setTexture(fireAction2);
                break;

            case 2:
                sp.stopAllActions();
                sp.setTexture(fireAction3);
                break;
            }

            // The shoot action is started only if fire has no action running, so a burst does not
            // restart one still in progress.
            if (CCActionManager.sharedManager().numberOfRunningActions(fire) == 0) {
                fire.runAction(shoot);
            }

            // fire is attached before putSprite, which clears children only on the node currently
            // on the layer, here standSp, so the effect stays on sp.
            sp.addChild(fire);

            putSprite(uLayer);
        }
    }

    @Override
    public void putSprite(CCLayer u) {
        // Removes this enemy's node, found by the tag hashCode(), from the previous layer.
        // Clearing its children first detaches the fire effect from sp before the next burst adds
        // it again.
        if (uLayer != null) {
            uLayer.getChildByTag(hashCode()).removeAllChildren(true);
            uLayer.removeChildByTag(hashCode(), true);
        }

        uLayer = u;

        // Draw order is minus the y of sp, so an enemy lower on screen gets a higher z and is
        // drawn in front: y 120 gives -120, over y 200 at -200. Other states add nothing.
        if (state == STA_STAND) {
            uLayer.addChild(standSp, -(int) sp.getPosition().y, hashCode());
        } else if (state == STA_SHOOT) {
            uLayer.addChild(sp, -(int) sp.getPosition().y, hashCode());
        } else if (state == STA_DYING) {
            uLayer.addChild(sp, -(int) sp.getPosition().y, hashCode());
        }
    }

    @Override
    public synchronized void die(boolean headshot) {
        if (sp != null && state != STA_DYING) {
            // insert effects
            Utils.playSound(sound_d1);

            // The old state is kept because state must be STA_DYING before putSprite, which then puts sp
            // in place of standSp.
            int tempState = state;

            state = STA_DYING;

            // Only a standing enemy needs the swap, since a shooting one already shows sp. The
            // anchor becomes bottom-centre for the death animation.
            if (tempState == STA_STAND) {
                sp.setAnchorPoint(0.5f, 0);
                putSprite(uLayer);
            }

            // The STA_DYING guard above means a kill is reported once per enemy.
            GameLogical.getInstance().killsEnemy(headshot);

            // Clears children such as the fire effect before the death animation.
            if (sp.getChildren() != null && sp.getChildren().size() != 0)
                sp.removeAllChildren(true);

            sp.stopAllActions();

            if (headshot) {
                // The headshot label sits centred on top of sp and fades in for 0.2 s, holds 1.6 s
                // and fades out for 0.2 s.
                lab.setPosition(sp.getBoundingBox().size.width / 2, sp.getBoundingBox().size.height);
                lab.runAction(CCSequence.actions(CCFadeIn.action(0.2f), CCDelayTime.action(1.6f), CCFadeOut.action(0.2f)));
                sp.addChild(lab);
            }

            sp.runAction(die);
        }
    }

    @Override
    public void lostLife(int life) {
        // Only a hit of exactly 100 counts as a headshot, which is what the head branch of hitted
        // passes. With life 30, a body hit of 50 leaves -20 and calls die(false).
        this.life = this.life - life;
        if (this.life <= 0) {
            die(life == 100);
        } else {
            // A survivor shows its life bar over whichever sprite is visible; while dying nothing
            // is shown.
            if (state == STA_STAND) {
                lb.setPosition(0, standSp.getBoundingBox().size.height);
                showLife(standSp);
            } else if (state == STA_SHOOT) {
                lb.setPosition(sp.getBoundingBox().size.width / 2, sp.getBoundingBox().size.height);
                showLife(sp);
            }
        }
    }

    @Override
    public boolean hitted(CGPoint p) {
        // A dying enemy never counts as hit and returns false.
        if (state == STA_STAND) {

            CGRect spRect = CGRect.make(standSp.getBoundingBox());

            int headRectId = headHt.get(standSp.getTexture().hashCode());

            // The array holds the x offset, y offset, width and height of the head, relative to
            // the sprite's bottom-left corner.
            int headRect[] = c.getResources().getIntArray(headRectId);

            // For type 0 the x offset is measured from the right edge to match the mirrored
            // sprite. Box x 100 and width 80 with head x 10 and width 20 give x 150, spanning
            // 150..170 instead of 110..130.
            if (type == 0) {
                spRect.origin.x += -headRect[0] + spRect.size.width - headRect[2];
                spRect.origin.y += headRect[1];
                spRect.size.width = headRect[2];
                spRect.size.height = headRect[3];
            } else {
                spRect.origin.x += headRect[0];
                spRect.origin.y += headRect[1];
                spRect.size.width = headRect[2];
                spRect.size.height = headRect[3];
            }

            // The head is checked first so a headshot wins over the body box; a standing body hit
            // costs 10.
            if (spRect.contains(p.x, p.y)) {
                lostLife(100);
                return true;
            } else if (standSp.getBoundingBox().contains(p.x, p.y)) {
                lostLife(10);
                return true;
            }
        } else if (state == STA_SHOOT) {

            CGRect spRect = CGRect.make(sp.getBoundingBox());

            // While shooting, the head and body rects come from the texture set in fire, and no
            // mirroring is applied.
            int headRectId = headHt.get(sp.displayedFrame().getTexture().hashCode());

            int headRect[] = c.getResources().getIntArray(headRectId);

            spRect.origin.x += headRect[0];
            spRect.origin.y += headRect[1];
            spRect.size.width = headRect[2];
            spRect.size.height = headRect[3];

            if (spRect.contains(p.x, p.y)) {
                lostLife(100);
                return true;
            }

            spRect = CGRect.make(sp.getBoundingBox());

            // ht maps the same texture to a body rectangle. A hit inside it costs 50, and anywhere
            // else in the box misses.
            int dxRectId = ht.get(sp.displayedFrame().getTexture().hashCode());

            int dxRect[] = c.getResources().getIntArray(dxRectId);

            spRect.origin.x += dxRect[0];
            spRect.origin.y += dxRect[1];
            spRect.size.width = dxRect[2];
            spRect.size.height = dxRect[3];

            if (spRect.contains(p.x, p.y)) {
                lostLife(50);
                return true;
            }
        }
        return false;
    }
}
