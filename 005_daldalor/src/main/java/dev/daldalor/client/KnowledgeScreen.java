/*
 * Shows server-supplied knowledge in one of two modes. With an empty item it pages through guide
 * articles grouped by chapter; otherwise it lists the acquisition sources recorded for that item.
 * The book is static and shared: reset and receive replace it and bump a revision counter, and
 * each open screen refreshes in tick once its seen value lags that counter. refresh filters by the
 * search text, clamps chapter, article and page, and wraps the body into lines that render pages
 * through.
 */
package dev.daldalor.client;

import dev.daldalor.DaldaLor;
import dev.daldalor.knowledge.KnowledgeData;
import dev.daldalor.knowledge.KnowledgePayloads;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.network.PacketDistributor;

final class KnowledgeScreen extends Screen {
    static KnowledgeData.Book data = new KnowledgeData.Book(List.of(), List.of());
    private static int revision;
    private final Screen parent; private final String item; private EditBox search; private String query = "";
    private List<KnowledgeData.Article> articles = List.of(); private List<String> chapters = List.of();
    /**
     * seen starts at -1 so it differs from any revision; x, y, w and h are the panel bounds set in
     * init.
     */
    private int chapter, article, page, seen = -1; private int x,y,w,h; private List<FormattedCharSequence> text = List.of();

    static void reset() { data = new KnowledgeData.Book(List.of(), List.of()); revision++; }
    static void receive(String json) {
        // A malformed reply is logged, and the previous book and revision are kept.
        try { data = KnowledgeData.parse(json); revision++; } catch (RuntimeException e) { DaldaLor.LOGGER.warn("Invalid knowledge response", e); }
    }
    KnowledgeScreen(Screen parent, String item) { super(Component.literal(item.isEmpty() ? "Guides" : "Acquisition information")); this.parent=parent; this.item=item; }

    @Override protected void init() {
        // The panel is at most 600 by 360 and centred in the space to the right of the shopping
        // HUD inset; e.g. width 800 and inset 100 give w 600 and x 150.
        int inset = ShoppingHud.inset(); w = Math.min(600, width - 16 - inset); h = Math.min(360, height - 16);
        x = inset + (width - inset - w) / 2; y = (height-h)/2;
        search = addRenderableWidget(new EditBox(font,x+8,y+27,w-16,18,Component.literal("Search articles"))); search.setHint(Component.literal(item.isEmpty()?"Search articles":"Search sources"));
        // The value is restored before the responder is attached, so a re-init after a resize
        // keeps the current chapter, article and page; typing resets all three.
        search.setValue(query); search.setResponder(q -> { query=q; page=0; article=0; chapter=0; refresh(); });
        // floorMod wraps from the first chapter to the last, and max(1, size) avoids dividing by
        // zero when there are no chapters.
        addRenderableWidget(Button.builder(Component.literal("Previous chapter"), b -> { chapter=Math.floorMod(chapter-1,Math.max(1,chapters.size())); page=0; article=0; refresh(); }).bounds(x+8,y+49,(w-24)/2,20).build());
        addRenderableWidget(Button.builder(Component.literal("Next chapter"), b -> { chapter=(chapter+1)%Math.max(1,chapters.size()); page=0; article=0; refresh(); }).bounds(x+16+(w-24)/2,y+49,(w-24)/2,20).build());
        addRenderableWidget(Button.builder(Component.literal("Previous article"), b -> { article=Math.max(0,article-1); page=0; refresh(); }).bounds(x+8,y+h-50,(w-24)/2,20).build());
        // With no articles this gives -1; refresh clamps it back to 0.
        addRenderableWidget(Button.builder(Component.literal("Next article"), b -> { article=Math.min(articles.size()-1,article+1); page=0; refresh(); }).bounds(x+16+(w-24)/2,y+h-50,(w-24)/2,20).build());
        addRenderableWidget(Button.builder(Component.literal("<"), b -> page=Math.max(0,page-1)).bounds(x+8,y+h-26,24,20).build());
        addRenderableWidget(Button.builder(Component.literal(">"), b -> page=Math.min(pages()-1,page+1)).bounds(x+38,y+h-26,24,20).build());
        addRenderableWidget(Button.builder(Component.literal("Back"), b -> onClose()).bounds(x+w-68,y+h-26,60,20).build());
        // Each button's tooltip repeats its label. In sources mode the chapter and article buttons
        // are hidden, matched by the words in their labels.
        for (GuiEventListener widget : children()) if (widget instanceof Button b) { b.setTooltip(Tooltip.create(Component.literal(b.getMessage().getString()))); if (!item.isEmpty() && (b.getMessage().getString().contains("chapter")||b.getMessage().getString().contains("article"))) b.visible=false; }
        // The query is sent after the first refresh, so the cached book shows until receive
        // replaces it and tick notices the new revision.
        refresh(); PacketDistributor.sendToServer(new KnowledgePayloads.Query(0));
    }
    private void refresh() {
        seen=revision; String q=query.toLowerCase(Locale.ROOT);
        // Search is a case-insensitive substring match over title, chapter and text; an empty
        // query keeps every article.
        var found=data.articles().stream().filter(a -> (a.title()+" "+a.chapter()+" "+a.text()).toLowerCase(Locale.ROOT).contains(q)).toList();
        // Chapters keep first-appearance order; the clamp maps an empty list to chapter 0.
        chapters=found.stream().map(KnowledgeData.Article::chapter).distinct().toList(); chapter=Math.max(0,Math.min(chapter,chapters.size()-1));
        // When nothing matches, chapters is empty, so the filter keeps everything from the already
        // empty found list and chapters.get is never reached.
        articles=found.stream().filter(a -> chapters.isEmpty() || a.chapter().equals(chapters.get(chapter))).toList(); article=Math.max(0,Math.min(article,articles.size()-1));
        // Sources mode lists only this item's sources whose kind or text match the query, each as
        // "kind: text", separated by blank lines.
        String body=item.isEmpty()? (articles.isEmpty()?"No matching articles":articles.get(article).title()+"\n\n"+articles.get(article).text())
            : "Sources for "+item+"\n\n"+data.sources().stream().filter(s -> s.item().equals(item) && (s.kind()+" "+s.text()).toLowerCase(Locale.ROOT).contains(q)).map(s -> s.kind()+": "+s.text()).collect(Collectors.joining("\n\n"));
        // The fallback depends on whether the item has any source at all, not on the search. A
        // query that filters out every source therefore leaves just the header.
        if (!item.isEmpty() && data.sources().stream().noneMatch(s -> s.item().equals(item))) body += "No non-recipe source has been supplied by this server or installed providers. See the recipe browser for crafting/processing recipes.";
        // Wraps to the panel's inner width, then clamps page in case the text got shorter.
        text=font.split(Component.literal(body),w-16); page=Math.min(page,pages()-1);
    }
    /**
     * Lines per page after the reserved header and button rows; e.g. h 360 in guide mode gives
     * (360-156)/12 = 17.
     */
    private int count() { return Math.max(1,(h-(item.isEmpty()?156:100))/12); }
    /**
     * Ceiling division with at least one page: 40 lines at 17 per page give 3 pages.
     */
    private int pages() { return Math.max(1,(text.size()+count()-1)/count()); }
    @Override public void tick() { if (seen != revision) refresh(); }
    /**
     * Scrolling down (negative dy) moves to the next page; the result is clamped and the event is
     * always consumed.
     */
    @Override public boolean mouseScrolled(double mx,double my,double dx,double dy) { page=Math.max(0,Math.min(pages()-1,page+(dy<0?1:-1))); return true; }
    @Override public void render(GuiGraphics g,int mx,int my,float delta) {
        renderBackground(g,mx,my,delta);
        g.fill(x-2,y-2,x+w+2,y+h+2,0xFF554261); g.fill(x,y,x+w,y+h,0xFFEEE7F5);
        g.drawString(font,title,x+8,y+8,0xFF292231,false);
        if (item.isEmpty()) g.drawString(font,"Chapter: "+(chapters.isEmpty()?"—":font.plainSubstrByWidth(chapters.get(chapter),w-70)),x+8,y+76,0xFF292231,false);
        // Text starts lower in guide mode to leave room for the chapter buttons and chapter label.
        for (int i=0;i<count()&&page*count()+i<text.size();i++) g.drawString(font,text.get(page*count()+i),x+8,y+(item.isEmpty()?94:56)+i*12,0xFF292231,false);
        for (Renderable widget : renderables) widget.render(g,mx,my,delta);
        g.drawString(font,(page+1)+" / "+pages(),x+w/2-15,y+h-20,0xFF292231,false);
    }
    /**
     * Without a parent the screen closes to the game; otherwise it pops its own GUI layer to
     * return to the screen below.
     */
    @Override public void onClose() { if (parent == null) minecraft.setScreen(null); else ClientHooks.popGuiLayer(minecraft); }
    @Override public boolean isPauseScreen() { return false; }
}
