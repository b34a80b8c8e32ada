/*
 * Plays a one-shot effect sprite over one or more targets to reveal or conceal them, advancing the
 * effect by one frame per call. A caller keeps calling the same playShow or playHide overload with
 * the same targets each frame until it returns true. Party slots -1 to -3 map to the game screen's
 * leader and two followers. In the int[][] form, each pair {k, c} places the effect using
 * owner.npcLayer.frames and switches that entry with setFlag; plain ints use
 * owner.npcLayer.sprites instead. Show reveals its targets only on the last frame, while hide
 * conceals them from the first call; the silent field suppresses every such target change.
 */
package com.game.app.talk;

import javax.microedition.lcdui.Graphics;
import com.game.dialog.GameScene;
import com.game.party.Sprite;

public class TargetAnimation  {
    
    /**
     * When true, the effect still plays, but no target's visibility or npc-layer flag is changed.
     */
    boolean silent;
    public Sprite sprite;
    /**
     * Set only when a call gets more than one target, and cleared when any run finishes, so
     * single-target calls never raise it.
     */
    public boolean sequenceActive;
    GameScene owner;
    
    /**
     * Loads the effect from the sprite definition and PNG of the same name under /other/, and
     * keeps it hidden until a play call makes it visible.
     */
    public TargetAnimation(GameScene owner, String spriteName) {
        this.owner = owner;
        sprite = new Sprite("/other/" + spriteName + ".sprite", "/other/" + spriteName + ".png");
        sprite.setVisible(false);
    }
    
    /**
     * Wraps the pair for the int[][] form, where row is the npc-layer index (or party slot -1 to
     * -3) and col picks the entry within that index's frames row.
     */
    public boolean playShowAt(Graphics g, int row, int col) {
        return playShow(g, new int[][] {{row,col}});
    }
    
    /**
     * Wraps the index into a one-element array, so the effect is positioned but never painted by
     * this call.
     */
    public boolean playShow(Graphics g, int npcIndex) {
        return playShow(g, new int[]{npcIndex});
    }
    
    // Indices -1, -2 and -3 address the three slots of the game screen; other values address npc sprites.
    public boolean playShow(Graphics g, int[] npcIndices) {
        // Action 0 is the show animation; it is switched to only when the sprite is on another
        // action, so repeated per-frame calls leave the action alone.
        int i;
        if (npcIndices.length > 1) {
            sequenceActive = true;
        }
        sprite.setVisible(true);
        if (sprite.getAction() != 0) {
            sprite.setAction(0);
        }
        // Each target moves the one effect sprite. With several targets, a copy is painted at each
        // position in turn; a single target is only positioned here and nothing is painted.
        for (i = 0; i < npcIndices.length; i++) {
            if (npcIndices[i] == -1) {
                sprite.setPosition(owner.game.gameScreen.leader.getX(),
                                   owner.game.gameScreen.leader.getY());
            } else if (npcIndices[i] == -2) {
                sprite.setPosition(owner.game.gameScreen.followerOne.getX(),
                                   owner.game.gameScreen.followerOne.getY());
            } else if (npcIndices[i] == -3) {
                sprite.setPosition(owner.game.gameScreen.followerTwo.getX(),
                                   owner.game.gameScreen.followerTwo.getY());
            } else {
                // Non-negative values must be valid indices into owner.npcLayer.sprites, or the
                // array access throws.
                sprite.setPosition(owner.npcLayer.sprites[npcIndices[i]].getX(),
                                   owner.npcLayer.sprites[npcIndices[i]].getY());
            }
            if (npcIndices.length > 1) {
                sprite.paint(g);
            }
        }
        // The run ends on the call whose nextFrame lands on the last frame: that call reveals the
        // targets, hides the effect and returns true, while every earlier call returns false.
        sprite.nextFrame();
        if (sprite.getFrame() == sprite.getFrameCount() - 1) {
            for (i = 0; i < npcIndices.length; i++) {
                if (npcIndices[i] == -1) {
                    if (!silent) {
                        owner.game.gameScreen.leader.setVisible(true);
                    }
                } else if (npcIndices[i] == -2) {
                    if (!silent) {
                        owner.game.gameScreen.followerOne.setVisible(true);
                    }
                } else if (npcIndices[i] == -3) {
                    if (!silent) {
                        owner.game.gameScreen.followerTwo.setVisible(true);
                    }
                } else {
                    if (!silent) {
                        owner.npcLayer.sprites[npcIndices[i]].setVisible(true);
                    }
                }
            }
            // Setting action 0 back and hiding the effect closes the run; clearing sequenceActive
            // ends any multi-target state.
            sprite.setAction(0);
            sprite.setVisible(false);
            sequenceActive = false;
            return true;
        } else {
            return false;
        }
    }
    
    public boolean playShow(Graphics g, int[][] npcIndices) {
        int i, j , arrayOffX, arrayOffY;
        if (npcIndices.length > 1) {
            sequenceActive = true;
        }
        sprite.setVisible(true);
        if (sprite.getAction() != 0) {
            sprite.setAction(0);
        }
        for (i = 0; i < npcIndices.length; i++) {
            for (j = 0; j < npcIndices[i].length; j++) {
                if (npcIndices[i][0] == -1) {
                    sprite.setPosition(owner.game.gameScreen.leader.getX(),
                                       owner.game.gameScreen.leader.getY());
                } else if (npcIndices[i][0] == -2) {
                    sprite.setPosition(owner.game.gameScreen.followerOne.getX(),
                                       owner.game.gameScreen.followerOne.getY());
                } else if (npcIndices[i][0] == -3) {
                    sprite.setPosition(owner.game.gameScreen.followerTwo.getX(),
                                       owner.game.gameScreen.followerTwo.getY());
                } else {
                    // For a pair {k, c}, x and y come from entries 2c+1 and 2c+2 of frames[k],
                    // each shifted by owner.map's x and y; for c = 3 these are entries 7 and 8.
                    arrayOffX = owner.npcLayer.frames[npcIndices[i][0]][(npcIndices[i][1] * 2) + 1] + owner.map.x;
                    arrayOffY = owner.npcLayer.frames[npcIndices[i][0]][(npcIndices[i][1] * 2) + 2] + owner.map.y;
                    sprite.setPosition(arrayOffX, arrayOffY);
                }
            }
            if (npcIndices.length > 1) {
                sprite.paint(g);
            }
        }
        sprite.nextFrame();
        if (sprite.getFrame() == sprite.getFrameCount() - 1) {
            for (i = 0; i < npcIndices.length; i++) {
                for (j = 0; j < npcIndices[i].length; j++) {
                    if (npcIndices[i][0] == -1) {
                        if (!silent) {
                            owner.game.gameScreen.leader.setVisible(true);
                        }
                    } else if (npcIndices[i][0] == -2) {
                        if (!silent) {
                            owner.game.gameScreen.followerOne.setVisible(true);
                        }
                    } else if (npcIndices[i][0] == -3) {
                        if (!silent) {
                            owner.game.gameScreen.followerTwo.setVisible(true);
                        }
                    } else {
                        if (!silent) {
                            // Marks entry c of npc-layer index k as shown, but only once the
                            // effect has finished.
                            owner.npcLayer.setFlag(npcIndices[i][0],
                                             npcIndices[i][1],
                                             true);
                        }
                    }
                }
            }
            sprite.setAction(0);
            sprite.setVisible(false);
            sequenceActive = false;
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Wraps the pair for the int[][] hide form, with the same use of row and col as playShowAt.
     */
    public boolean playHideAt(Graphics g, int row, int col) {
        return playHide(g, new int[][] {{row,col}});
    }
    
    /**
     * Wraps the index into a one-element array for the int[] hide form.
     */
    public boolean playHide(Graphics g, int npcIndex) {
        return playHide(g, new int[]{npcIndex});
    }
    
    public boolean playHide(Graphics g, int[] npcIndices) {
        int i;
        if (npcIndices.length > 1) {
            sequenceActive = true;
        }
        sprite.setVisible(true);
        // Action 1 is the hide animation, set only when the sprite is on another action.
        if (sprite.getAction() != 1) {
            sprite.setAction(1);
        }
        // Targets are hidden on every call, before the effect finishes, so they vanish at once
        // while the effect plays over their position.
        for (i = 0; i < npcIndices.length; i++) {
            if (npcIndices[i] == -1) {
                if (!silent) {
                    owner.game.gameScreen.leader.setVisible(false);
                }
                sprite.setPosition(owner.game.gameScreen.leader.getX(),
                                   owner.game.gameScreen.leader.getY());
            } else if (npcIndices[i] == -2) {
                if (!silent) {
                    owner.game.gameScreen.followerOne.setVisible(false);
                }
                sprite.setPosition(owner.game.gameScreen.followerOne.getX(),
                                   owner.game.gameScreen.followerOne.getY());
            } else if (npcIndices[i] == -3) {
                if (!silent) {
                    owner.game.gameScreen.followerTwo.setVisible(false);
                }
                sprite.setPosition(owner.game.gameScreen.followerTwo.getX(),
                                   owner.game.gameScreen.followerTwo.getY());
            } else {
                if (!silent) {
                    owner.npcLayer.sprites[npcIndices[i]].setVisible(false);
                }
                sprite.setPosition(owner.npcLayer.sprites[npcIndices[i]].getX(),
                                   owner.npcLayer.sprites[npcIndices[i]].getY());
            }
            if (npcIndices.length > 1) {
                sprite.paint(g);
            }
        }
        sprite.nextFrame();
        if (sprite.getFrame() == sprite.getFrameCount() - 1) {
            // Unlike a show run, the sprite is left on action 1 after finishing.
            sprite.setAction(1);
            sprite.setVisible(false);
            sequenceActive = false;
            return true;
        } else {
            return false;
        }
    }
    
    public boolean playHide(Graphics g, int[][] npcIndices) {
        int i, j, arrayOffX, arrayOffY;
        if (npcIndices.length > 1) {
            sequenceActive = true;
        }
        sprite.setVisible(true);
        if (sprite.getAction() != 1) {
            sprite.setAction(1);
        }
        for (i = 0; i < npcIndices.length; i++) {
            for (j = 0; j < npcIndices[i].length; j++) {
                if (npcIndices[i][0] == -1) {
                    if (!silent) {
                        owner.game.gameScreen.leader.setVisible(false);
                    }
                    sprite.setPosition(owner.game.gameScreen.leader.getX(),
                                       owner.game.gameScreen.leader.getY());
                } else if (npcIndices[i][0] == -2) {
                    if (!silent) {
                        owner.game.gameScreen.followerOne.setVisible(false);
                    }
                    sprite.setPosition(owner.game.gameScreen.followerOne.getX(),
                                       owner.game.gameScreen.followerOne.getY());
                } else if (npcIndices[i][0] == -3) {
                    if (!silent) {
                        owner.game.gameScreen.followerTwo.setVisible(false);
                    }
                    sprite.setPosition(owner.game.gameScreen.followerTwo.getX(),
                                       owner.game.gameScreen.followerTwo.getY());
                } else {
                    // Uses the same position lookup as the show pair form: entries 2c+1 and 2c+2
                    // of frames[k], plus owner.map's offsets.
                    arrayOffX = owner.npcLayer.frames[npcIndices[i][0]][(npcIndices[i][1] * 2) + 1] + owner.map.x;
                    arrayOffY = owner.npcLayer.frames[npcIndices[i][0]][(npcIndices[i][1] * 2) + 2] + owner.map.y;
                    // Clears the entry's flag right away rather than at the end of the effect.
                    if (!silent) {
                        owner.npcLayer.setFlag(npcIndices[i][0],
                                         npcIndices[i][1],
                                         false);
                    }
                    sprite.setPosition(arrayOffX, arrayOffY);
                }
            }
            if (npcIndices.length > 1) {
                sprite.paint(g);
            }
        }
        sprite.nextFrame();
        if (sprite.getFrame() == sprite.getFrameCount() - 1) {
            sprite.setAction(1);
            sprite.setVisible(false);
            sequenceActive = false;
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Drops the owner, and the sprite together with its image reference; any play call after this
     * throws NullPointerException because sprite is null.
     */
    public void release() {
        if (owner != null) {
            owner = null;
        }
        if (sprite != null) {
            sprite.image = null;
            sprite = null;
        }
    }
}
