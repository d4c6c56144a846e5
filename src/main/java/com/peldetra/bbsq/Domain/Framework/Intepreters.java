/*
 * Converts between the server's work entities and the grid blocks the editor shows, in both
 * directions. workDetailResponseToBlockList and workProfileToBlock turn a fetched story into
 * blocks, with the cover first at index 0 and the shots after it in ascending order.
 * blockListToPublishContent walks a block list the other way to build the story, slides and
 * content sections for publishing. Both directions link items by the section id from block2End,
 * which is the block id plus a file extension for video, so a shot, slide or cover points to the
 * content section with that id. Pic areas and visions are copied between the two coordinate types
 * field by field.
 */
package com.peldetra.bbsq.Domain.Framework;

import com.peldetra.bbsq.Data.Entity.RequestBody.PublishContent;
import com.peldetra.bbsq.Data.Entity.ResponseBody.WXUserInfoResponse;
import com.peldetra.bbsq.Data.Entity.ResponseBody.WorkDetailResponse;
import com.peldetra.bbsq.Data.Entity.User;
import com.peldetra.bbsq.Data.Entity.Works.ContentSection;
import com.peldetra.bbsq.Data.Entity.Works.Cover;
import com.peldetra.bbsq.Data.Entity.Works.GetCover;
import com.peldetra.bbsq.Data.Entity.Works.GetShot;
import com.peldetra.bbsq.Data.Entity.Works.GridContent;
import com.peldetra.bbsq.Data.Entity.Works.Layout;
import com.peldetra.bbsq.Data.Entity.Works.Location;
import com.peldetra.bbsq.Data.Entity.Works.PicAreaInShot;
import com.peldetra.bbsq.Data.Entity.Works.PictureStory;
import com.peldetra.bbsq.Data.Entity.Works.Presentation;
import com.peldetra.bbsq.Data.Entity.Works.Shot;
import com.peldetra.bbsq.Data.Entity.Works.Size;
import com.peldetra.bbsq.Data.Entity.Works.Slide;
import com.peldetra.bbsq.Data.Entity.Works.Story;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Loc;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Vision;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Intepreters {

    /**
     * Returns null for a null response. Otherwise the list starts with the cover block, so callers
     * can treat index 0 as the cover and the rest as shots, which is the split
     * blockListToPublishContent expects.
     */
    public static ArrayList<Block> workDetailResponseToBlockList(WorkDetailResponse workDetailResponse){
        if(workDetailResponse == null) return null;
        ArrayList<Block> blockList = new ArrayList< >();
        Story story = workDetailResponse.getStory();
        GetCover getCover = story.getCover();
        GridContent cover = getCover.getContent();

        // The cover spans 6 by 6, with row span first and then column span as for the shots below,
        // matching the 6-column layout set when publishing.
        Block blockCover = new Block(6,6);
        BlockContent con;
        String url = null;
        String urlCover = null;
        String urlOpening = null;
        // Each branch fills up to three paths: body, cover and opening. An image uses its body URL
        // for all three. A video keeps a null cover when there is no cover file and falls back to
        // the body URL for opening. An unknown type gets a content built without asPic or asVideo.
        switch (cover.getType()){
            case "image":
                if(cover.getBodyFile()!=null) {
                    url = cover.getBodyFile().getUrl();
                    urlCover = cover.getBodyFile().getUrl();
                    urlOpening = cover.getBodyFile().getUrl();
                }
                con = BlockContent.assemble().asPic().setContent(url,urlCover,urlOpening, BlockContent.PathType.URL_PATH)
                        .setTitle(workDetailResponse.getTitle()).setSubtitle(workDetailResponse.getSubtitle())
                        .setVision(picAreaInShotToVision(getCover.getPicArea())).needParsePicArea().build();
                break;
            case "video":
                if(cover.getBodyFile()!=null)
                    url = cover.getBodyFile().getUrl();
                if(cover.getCoverFile()!=null){
                    urlCover = cover.getCoverFile().getUrl();
                }
                if(cover.getOpeningFile()!=null){
                    urlOpening = cover.getOpeningFile().getUrl();
                }
                else
                    urlOpening = url;
                con = BlockContent.assemble().asVideo().setContent(url,urlCover,urlOpening, BlockContent.PathType.URL_PATH)
                        .setTitle(workDetailResponse.getTitle()).setSubtitle(workDetailResponse.getSubtitle())
                        .setVision(picAreaInShotToVision(getCover.getPicArea())).needParsePicArea().build();
                break;
            default:
                con = BlockContent.assemble().build();
                break;
        }
        blockCover.setBlockContent(con);
        blockCover.setIndex(0);
        blockList.add(blockCover);

        // Sort shot list by order
        Map<Integer, GetShot> shots = new TreeMap< >();
        // Keyed by order, so shots with the same order collapse to the last one read, and values()
        // comes back in ascending order.
        for(GetShot shot: story.getShots()){
            shots.put(shot.getOrder(), shot);
        }

        // Convert to block list
        int currentIndex = 1;
        // Indices are renumbered 1, 2, 3 regardless of gaps in order: orders 3, 7 and 5 become
        // indices 1, 2 and 3, in the sequence 3, 5, 7.
        for(GetShot shot: shots.values()){
            GridContent content = shot.getContent();
            Block b = new Block(shot.getSize().getRowSpan(),shot.getSize().getColSpan());
            // Reset per shot so paths from the cover or the previous shot don't carry into a shot
            // whose file is missing.
            url = null;
            urlCover = null;
            urlOpening = null;
            switch (content.getType()){
                case "image":
                    if(content.getBodyFile()!=null) {
                        url = content.getBodyFile().getUrl();
                        urlCover = content.getBodyFile().getUrl();
                        urlOpening = content.getBodyFile().getUrl();
                    }
                    con = BlockContent.assemble().asPic().setContent(url,urlCover,urlOpening, BlockContent.PathType.URL_PATH)
                            .setVision(picAreaInShotToVision(shot.getPicAreaInShot())).needParsePicArea().build();
                    break;
                case "text":
                    // Text blocks carry the text itself in all three path slots and are built
                    // without a path type argument or a vision.
                    if(content.getText()!=null){
                        url = content.getText();
                        urlCover = content.getText();
                        urlOpening = content.getText();
                    }
                    con = BlockContent.assemble().asText().setContent(url,urlCover,urlOpening).build();
                    break;
                case "video":
                    if(content.getBodyFile()!=null)
                        url = content.getBodyFile().getUrl();
                    if(content.getCoverFile()!=null){
                        urlCover = content.getCoverFile().getUrl();
                    }
                    if(content.getOpeningFile()!=null){
                        urlOpening = content.getOpeningFile().getUrl();
                    }
                    else
                        urlOpening = url;
                    con = BlockContent.assemble().asVideo().setContent(url,urlCover,urlOpening, BlockContent.PathType.URL_PATH)
                            .setVision(picAreaInShotToVision(shot.getPicAreaInShot())).needParsePicArea().build();
                    break;
                default:
                    con = BlockContent.assemble().build();
                    break;
            }
            b.setIndex(currentIndex);
            b.setBlockContent(con);
            blockList.add(b);
            currentIndex++;
        }
        return blockList;
    }

    /**
     * Builds the section id shared by a shot, slide or cover and its content section. For block id
     * abc with content ending in clip.mov, a video gives abc.mov, while a picture or text gives
     * abc.
     */
    public static String block2End(Block block){
        BlockContent content = block.getBlockContent();
        if(content.contentType== BlockContent.ContentType.VIDEO){
            return block.getId()+getEnd(content.content);
        }else{
            return block.getId();
        }
    }

    /**
     * A null vision maps to a null pic area, as in the reverse conversion; otherwise both of its
     * locations must be non-null.
     */
    public static PicAreaInShot visionToPicAreaInShot(Vision vision){
        if(vision == null) return null;
        PicAreaInShot p = new PicAreaInShot();
        Location startPoint = new Location();
        Location endPoint = new Location();

        startPoint.setXPct(vision.getStartLoc().getXPct());
        startPoint.setYPct(vision.getStartLoc().getYPct());
        endPoint.setXPct(vision.getEndLoc().getXPct());
        endPoint.setYPct(vision.getEndLoc().getYPct());
        p.setStartLoc(startPoint);
        p.setEndLoc(endPoint);
        return p;
    }

    /**
     * Mirror of visionToPicAreaInShot: copies the four percentages into new Loc objects, and a
     * non-null area must have both locations set.
     */
    public static Vision picAreaInShotToVision(PicAreaInShot p) {
        if(p == null) return null;
        Vision v = new Vision();
        Loc startPoint = new Loc();
        Loc endPoint = new Loc();

        startPoint.setXPct(p.getStartLoc().getXPct());
        startPoint.setYPct(p.getStartLoc().getYPct());
        endPoint.setXPct(p.getEndLoc().getXPct());
        endPoint.setYPct(p.getEndLoc().getYPct());
        v.setStartLoc(startPoint);
        v.setEndLoc(endPoint);
        return v;
    }

    /**
     * Expects the cover at index 0 and shots after it, as workDetailResponseToBlockList produces.
     * With three blocks the result holds one cover, two shots, three slides and three content
     * sections, since slides and sections include the cover.
     */
    public static PublishContent blockListToPublishContent(List<Block> blocks) {
        if(blocks == null) return null;
        PublishContent publishContent = new PublishContent();

        PictureStory pictureStory = new PictureStory();
        Block coverBlock = blocks.get(0);
        List<Block> shots = null;
        if(blocks.size() > 1) {
            // subList returns a view over blocks, not a copy, so the shots read here follow the
            // caller's list.
            shots = blocks.subList(1, blocks.size());
        }

        Layout layout = new Layout();
        // Fixed at six columns, matching the 6-column span given to the cover on load.
        layout.setCols(6);
        pictureStory.setLayout(layout);

        // Blocks to Cover, Shots, Slides, Content Section
        if(coverBlock != null){
            // Title and subtitle travel on the cover block's content, where they were set when
            // loading.
            BlockContent coverContent = coverBlock.getBlockContent();
            publishContent.setTitle(coverContent.getTitle());
            publishContent.setSubtitle(coverContent.getSubtitle());
            Cover cover = new Cover();
            cover.setSectionId(block2End(coverBlock));
            cover.setPicArea(visionToPicAreaInShot(coverContent.getVision()));
            pictureStory.setCover(cover);
        }

        // Shots stay null when the list holds only the cover.
        if(shots != null){
            Shot shotsArray[] = new Shot[shots.size()];
            for(int i=0;i<shots.size();i++){
                shotsArray[i] = blockToShot(shots.get(i));
            }
            pictureStory.setShots(shotsArray);
        }
        Presentation presentation = new Presentation();
        // Slides and content sections cover every block, the cover included, and slides reuse
        // block.index as their order.
        Slide slidesArray[] = new Slide[blocks.size()];
        for(int i=0;i<blocks.size();i++){
            slidesArray[i] = blockToSlide(blocks.get(i));
        }
        presentation.setSlides(slidesArray);

        ContentSection contentSectionsArray[] = new ContentSection[blocks.size()];
        for(int i=0;i<blocks.size();i++){
            contentSectionsArray[i] = assembleContentSection(blocks.get(i));
        }

        publishContent.setStory(pictureStory);
        publishContent.setPresentation(presentation);
        publishContent.setContentSections(contentSectionsArray);
        return publishContent;
    }

    /**
     * Order comes from block.index, so a list from workDetailResponseToBlockList keeps its shot
     * sequence 1 to n.
     */
    private static Shot blockToShot(Block block){
        Shot shot = new Shot();
        shot.setSectionId(block2End(block));
        shot.setOrder(block.index);
        Size size = new Size();
        size.setRowSpan(block.rowspan);
        size.setColSpan(block.colspan);
        shot.setSize(size);
        shot.setPicAreaInShot(visionToPicAreaInShot(block.blockContent.getVision()));
        return shot;
    }

    private static Slide blockToSlide(Block block){
        Slide slide = new Slide();
        slide.setSectionId(block2End(block));
        slide.setOrder(block.index);
        return slide;
    }

    /**
     * Only text, picture and video set a type; any other content yields a section with just its
     * id.
     */
    private static ContentSection assembleContentSection(Block block) {
        ContentSection contentSection = new ContentSection();
        contentSection.setId(block2End(block));
        BlockContent blockContent = block.getBlockContent();
        BlockContent.ContentType contentType = blockContent.getContentType();
        // Text sections use the brief as their text, with a fixed quote style and left alignment.
        if(contentType== BlockContent.ContentType.TEXT){
            contentSection.setType("text");
            contentSection.setText(blockContent.getBrief());
            contentSection.setCharStyle("quote");
            contentSection.setAlignment("left");
        }
        else if(contentType == BlockContent.ContentType.PIC){
            contentSection.setType("image");
            contentSection.setSignature(null);
        }
        else if(contentType == BlockContent.ContentType.VIDEO){
            contentSection.setType("video");
            // The name is the section id with its extension, while the image is the bare block id:
            // for id abc and a .mov file, the name is abc.mov and the image is abc.
            contentSection.setName(contentSection.getId());
            contentSection.setImage(block.id);
            contentSection.setSignature(null);
        }
        return contentSection;
    }

    /**
     * Takes the text after the last dot of the last path segment. ".mp4" is kept only when
     * there is no URL or splitting on "/" yields nothing, as for "/".
     */
    private static String getEnd(String url) {
        // A last segment with no dot is used whole, so a/b/clip gives .clip. Split drops trailing
        // empty strings, so a/b/clip.mov/ still gives .mov.
        String end = ".mp4";
        if (url == null) return end;
        String[] segments = url.split("\\/");
        if (segments != null && segments.length>0) {
            String lastSegment = segments[segments.length - 1];
            String[] nameParts = lastSegment.split("\\.");
            if(nameParts != null && nameParts.length>0){
                end = "." + nameParts[nameParts.length - 1];
            }
        }
        return end;
    }

    /**
     * Sex code 2 maps to female and 1 to male, and any other value leaves gender unset. Only
     * nickname and gender are copied.
     */
    public static User WXUserInfoToUser(WXUserInfoResponse wxUserInfoResponse) {
        User user = new User();
        user.setNickname(wxUserInfoResponse.getNickname());
        if(wxUserInfoResponse.getSex() == 2){
            //female
            user.setGender("female");
        }
        else if(wxUserInfoResponse.getSex() == 1){
            //male
            user.setGender("male");
        }
        return user;
    }

    /**
     * Builds a single cover block for a work profile with the default Block constructor and sets
     * no index and no vision, unlike the cover in workDetailResponseToBlockList. Paths are filled
     * by the same per-type rules.
     */
    public static Block workProfileToBlock(WorkProfile workProfile) {
        Block block = new Block();
        GridContent coverContent = workProfile.getCover().getContent();

        BlockContent con;
        String url = null;
        String urlCover = null;
        String urlOpening = null;
        switch (coverContent.getType()){
            case "image":
                if(coverContent.getBodyFile()!=null) {
                    url = coverContent.getBodyFile().getUrl();
                    urlCover = coverContent.getBodyFile().getUrl();
                    urlOpening = coverContent.getBodyFile().getUrl();
                }
                con = BlockContent.assemble().asPic().needParsePicArea().setContent(url,urlCover,urlOpening, BlockContent.PathType.URL_PATH)
                        .setTitle(workProfile.getTitle()).setSubtitle(workProfile.getSubtitle()).build();
                break;
            case "video":
                if(coverContent.getBodyFile()!=null)
                    url = coverContent.getBodyFile().getUrl();
                if(coverContent.getCoverFile()!=null){
                    urlCover = coverContent.getCoverFile().getUrl();
                }
                if(coverContent.getOpeningFile()!=null){
                    urlOpening = coverContent.getOpeningFile().getUrl();
                }
                else
                    urlOpening = url;
                con = BlockContent.assemble().asVideo().needParsePicArea().setContent(url,urlCover,urlOpening, BlockContent.PathType.URL_PATH)
                        .setTitle(workProfile.getTitle()).setSubtitle(workProfile.getSubtitle()).build();
                break;
            default:
                con = BlockContent.assemble().build();
                break;
        }
        block.setBlockContent(con);
        return block;
    }
}
