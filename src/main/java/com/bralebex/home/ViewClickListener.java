/*
 * Routes a view click to one of many behaviours through a single listener type. The constructor
 * stores an integer selector and a target object, and onClick switches on the selector, casts the
 * target to the type that case expects and calls into it. Selector and target type are only
 * matched against each other at click time, so a wrong pairing fails then with a
 * ClassCastException. The low cases act on a main-screen callback and Material text-field end
 * icons, and later cases hand the click and the clicked view to chat, pin, forward, reader and
 * collection screens or view holders.
 */
package com.bralebex.home;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.ClearTextEndIconDelegate;
import com.google.android.material.textfield.DropdownMenuEndIconDelegate;
import com.google.android.material.textfield.PasswordToggleEndIconDelegate;
import com.netease.yunxin.kit.chatkit.ui.fun.page.FunChatSearchActivity;
import com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder.ChatLocationMessageViewHolder;
import com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder.ChatRichTextMessageViewHolder;
import com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder.ChatTextMessageViewHolder;
import com.netease.yunxin.kit.chatkit.ui.fun.viewholder.pin.FunChatForwardPinViewHolder;
import com.netease.yunxin.kit.chatkit.ui.fun.viewholder.pin.FunChatLocationPinViewHolder;
import com.netease.yunxin.kit.chatkit.ui.fun.viewholder.pin.FunChatRichTextPinViewHolder;
import com.netease.yunxin.kit.chatkit.ui.fun.viewholder.pin.FunChatTextPinViewHolder;
import com.netease.yunxin.kit.chatkit.ui.fun.viewholder.pin.FunChatThumbPinViewHolder;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.normal.view.MessageBottomLayout;
import com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.NormalChatBaseMessageViewHolder;
import com.netease.yunxin.kit.chatkit.ui.normal.viewholder.pin.ChatForwardPinViewHolder;
import com.netease.yunxin.kit.chatkit.ui.normal.viewholder.pin.ChatLocationPinViewHolder;
import com.netease.yunxin.kit.chatkit.ui.normal.viewholder.pin.ChatPinTextViewHolder;
import com.netease.yunxin.kit.chatkit.ui.normal.viewholder.pin.ChatRichTextPinViewHolder;
import com.netease.yunxin.kit.chatkit.ui.normal.viewholder.pin.ChatThumbPinViewHolder;
import com.netease.yunxin.kit.chatkit.ui.page.ChatForwardBaseActivity;
import com.netease.yunxin.kit.chatkit.ui.page.ChatPinBaseActivity;
import com.netease.yunxin.kit.chatkit.ui.page.ChatReaderBaseActivity;
import com.netease.yunxin.kit.chatkit.ui.page.CollectionBaseActivity;
import com.netease.yunxin.kit.chatkit.ui.page.CollectionDetailBaseActivity;

// Shared click listener that dispatches to one of several targets selected by class id.

public final class ViewClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Values 0 to 28 have their own case, and any other value,
     * including negatives, goes to the default branch, which expects a
     * CollectionDetailBaseActivity target.
     */
    public final int classId;

    /**
     * Receiver of the click. Its runtime type must match the type the chosen classId case casts
     * to, or onClick throws ClassCastException.
     */
    public final Object target;

    /**
     * Stores both values without checking them against each other, so a mismatch only surfaces
     * when the view is clicked.
     */
    public ViewClickListener(int i, Object obj) {
        this.classId = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every case returns right after its call, so exactly one target handles a click and no
        // case falls through into the next.
        switch (this.classId) {
            // Cases 0 and 1 make the same call with no arguments, so both ids behave identically
            // and the clicked view is ignored.
            case 0: {
                ((MainActivity$$ExternalSyntheticLambda86) this.target).invoke();
                return;
            }
            case 1: {
                ((MainActivity$$ExternalSyntheticLambda86) this.target).invoke();
                return;
            }
            case 2: {
                MaterialDatePicker materialDatePicker = (MaterialDatePicker) this.target;
                materialDatePicker.getDateSelector();
                throw null;
            }
            case 3: {
                // Clears the field in place through its Editable rather than setting new text,
                // then refreshes the end icon so it matches the now-empty field; with no EditText
                // attached the click does nothing.
                ClearTextEndIconDelegate clearTextEndIconDelegate = (ClearTextEndIconDelegate) this.target;
                EditText editText = clearTextEndIconDelegate.editText;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    // Runs even when getText returned null, so the icon state is refreshed
                    // whenever a field is attached.
                    clearTextEndIconDelegate.refreshIconState();
                    return;
                }
                return;
            }
            case 4: {
                ((DropdownMenuEndIconDelegate) this.target).showHideDropdown();
                return;
            }
            case 5: {
                PasswordToggleEndIconDelegate passwordToggleEndIconDelegate = (PasswordToggleEndIconDelegate) this.target;
                EditText editText2 = passwordToggleEndIconDelegate.editText;
                if (editText2 != null) {
                    // The caret position is captured before the transformation method is swapped
                    // so it can be put back afterwards.
                    int selectionEnd = editText2.getSelectionEnd();
                    EditText editText3 = passwordToggleEndIconDelegate.editText;
                    // A PasswordTransformationMethod means the text is currently masked, so it is
                    // removed to reveal the text; any other method, including none, leads to
                    // masking.
                    if (editText3 != null && (editText3.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordToggleEndIconDelegate.editText.setTransformationMethod(null);
                    } else {
                        passwordToggleEndIconDelegate.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // getSelectionEnd returns -1 when there is no selection, so only a real
                    // position is restored; for example a caret at 5 is set back to 5 after the
                    // toggle.
                    if (selectionEnd >= 0) {
                        passwordToggleEndIconDelegate.editText.setSelection(selectionEnd);
                    }
                    // Updates the toggle icon to match the new masked or visible state.
                    passwordToggleEndIconDelegate.refreshIconState();
                    return;
                }
                return;
            }

            // From here on each case passes the clicked view together with the target to a handler
            // on the target's class.
            case 6:
                FunChatSearchActivity.$r8$lambda$07NJ6m8ex2EY1cSuJ8bY_D_bC7U((FunChatSearchActivity) this.target, view);
                return;
            case 7:
                ChatLocationMessageViewHolder.$r8$lambda$GlNKVlbXM6c0mY6sHp8w4ZfYhiw((ChatLocationMessageViewHolder) this.target, view);
                return;
            case 8:
                ((ChatRichTextMessageViewHolder) this.target).clickSelect(view);
                return;
            case 9:
                ((ChatTextMessageViewHolder) this.target).clickSelect(view);
                return;
            case 10:
                FunChatForwardPinViewHolder.$r8$lambda$1YUJmuxPfjwRsKTA3Hn5tJa7R2U((FunChatForwardPinViewHolder) this.target, view);
                return;
            case 11:
                FunChatLocationPinViewHolder.$r8$lambda$XbUPEN3uJ3dlihon_fa7MmZaw4c((FunChatLocationPinViewHolder) this.target, view);
                return;
            case 12:
                FunChatRichTextPinViewHolder.$r8$lambda$2IAUNoPZWOBj_XZZNPIJqRRZbzI((FunChatRichTextPinViewHolder) this.target, view);
                return;
            case 13:
                FunChatTextPinViewHolder.$r8$lambda$BObLqEVTwqoAUy9oMxmd0ZzvX_U((FunChatTextPinViewHolder) this.target, view);
                return;
            case 14:
                FunChatThumbPinViewHolder.$r8$lambda$soYgYc7AjtWaph7wTTKVx5tMhIA((FunChatThumbPinViewHolder) this.target, view);
                return;
            case 15:
                MessageBottomLayout.$r8$lambda$4HLiRvtbmN1JD9nT9EDNk99qsBk((MessageBottomLayout) this.target, view);
                return;
            case 16:
                // Cases 16 to 18 use view holders with the same simple names as those in cases 7
                // to 9, so the full package names tell them apart.
                com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.ChatLocationMessageViewHolder.$r8$lambda$c9y6dMeeGBQ0UakZA5TMcvJNOkM((com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.ChatLocationMessageViewHolder) this.target, view);
                return;
            case 17:
                ((com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.ChatRichTextMessageViewHolder) this.target).clickSelect(view);
                return;
            case 18:
                ((com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.ChatTextMessageViewHolder) this.target).clickSelect(view);
                return;
            case 19:
                // The target here is a ChatMessageBean, so the handler gets the message model
                // instead of a holder or screen.
                NormalChatBaseMessageViewHolder.$r8$lambda$8KTEZULH6eN5EwPOHPU1BatCIxc((ChatMessageBean) this.target, view);
                return;
            case 20:
                ChatForwardPinViewHolder.$r8$lambda$pV_OVuh7ar_509mi_CvKrmOQGKM((ChatForwardPinViewHolder) this.target, view);
                return;
            case 21:
                ChatLocationPinViewHolder.$r8$lambda$oBCrezItaDt8B_CgE2JrDci_IkE((ChatLocationPinViewHolder) this.target, view);
                return;
            case 22:
                ChatPinTextViewHolder.$r8$lambda$3xwY_N4RCOrntlpvtWohZbSlzZI((ChatPinTextViewHolder) this.target, view);
                return;
            case 23:
                ChatRichTextPinViewHolder.$r8$lambda$VRrEjdWwybyBUTwRUp7szAKzkqs((ChatRichTextPinViewHolder) this.target, view);
                return;
            case 24:
                ChatThumbPinViewHolder.$r8$lambda$Iob0WS5Agdr_sKDiYd27OEGRdMk((ChatThumbPinViewHolder) this.target, view);
                return;
            case 25:
                ChatForwardBaseActivity.$r8$lambda$XmdSCPKtwZK7oyXo2cGW97ddis8((ChatForwardBaseActivity) this.target, view);
                return;
            case 26:
                ChatPinBaseActivity.$r8$lambda$2EG9K7I5Ogy_YMs9cJ1K7kSyTS0((ChatPinBaseActivity) this.target, view);
                return;
            case 27:
                ChatReaderBaseActivity.$r8$lambda$HcbylMt_bGCYnVpc9zd_6932cO8((ChatReaderBaseActivity) this.target, view);
                return;
            case 28:
                CollectionBaseActivity.$r8$lambda$FYhbSIeb3oFPjmSHptLny1mXv3Q((CollectionBaseActivity) this.target, view);
                return;
            // Every unlisted classId lands here, so an out-of-range id paired with any other
            // target type throws ClassCastException on click.
            default:
                CollectionDetailBaseActivity.$r8$lambda$zrl_sBE8tuAsyZny0aQUVnICFqw((CollectionDetailBaseActivity) this.target, view);
                return;
        }
    }
}
